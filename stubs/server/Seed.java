package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's seed data, read from tab-separated text files in its data folder (each
 * file says its columns at its top; lines starting with # are comments): provinces and cities,
 * insurer brands (with placeholder logos), agents, the covers and their premium table, products,
 * users, and the cover quoted for an enquiry sent without one.
 */
class Seed {

	static class City {
		int code;
		String name;
		int state;
	}

	static class Province {
		int code;
		String name;
		int state;
		List<City> cities = new ArrayList<>();
	}

	static class Brand {
		int id;
		String name;
		/** Media key of its logo, or null. */
		String logoKey;
	}

	static class Agent {
		long id;
		String name;
		String shortName;
		Brand brand;
		String phoneNumber;
		String address;
		long orderCount;
		long succCount;
		/** Share of the premium the agent asks, in percent. */
		int percent;
		List<String> tags;
		String remark;
	}

	static class Cover {
		String name;
		String group;
		String label;
		/** Covers this one adds to (a percentage of their premiums), or none. */
		List<String> parents;
		int percent;
	}

	static class Product {
		long id;
		String name;
		String description;
	}

	final List<Province> provinces = new ArrayList<>();
	final Map<Integer, Brand> brands = new LinkedHashMap<>();
	final List<Agent> agents = new ArrayList<>();
	final Map<String, Long> tagIds = new LinkedHashMap<>();
	final Map<String, Cover> covers = new LinkedHashMap<>();
	/** cover + tab + value to {premium in fen, option text}; value * stands for any other value. */
	final Map<String, String[]> premiums = new LinkedHashMap<>();
	final Map<Long, Product> products = new LinkedHashMap<>();
	/** username, password, nickname, gender, id card number */
	final List<String[]> users = new ArrayList<>();
	final Map<String, byte[]> logos = new LinkedHashMap<>();
	final String defaultContent;

	Seed(String dir) throws IOException {
		Province province = null;
		for (String[] f : rows(dir, "provinces.txt")) {
			if (f[0].equals("P")) {
				province = new Province();
				province.code = Integer.parseInt(f[1]);
				province.name = f[2];
				province.state = Integer.parseInt(f[3]);
				provinces.add(province);
			} else {
				City city = new City();
				city.code = Integer.parseInt(f[1]);
				city.name = f[2];
				city.state = Integer.parseInt(f[3]);
				province.cities.add(city);
			}
		}
		for (String[] f : rows(dir, "brands.txt")) {
			Brand b = new Brand();
			b.id = Integer.parseInt(f[0]);
			b.name = f[1];
			if (f.length > 2) {
				b.logoKey = "brands/" + f[2];
				logos.put(b.logoKey, Files.readAllBytes(new File(dir, b.logoKey).toPath()));
			}
			brands.put(b.id, b);
		}
		for (String[] f : rows(dir, "agents.txt")) {
			Agent a = new Agent();
			a.id = Long.parseLong(f[0]);
			a.name = f[1];
			a.shortName = f[2];
			a.brand = brands.get(Integer.parseInt(f[3]));
			a.phoneNumber = f[4];
			a.address = f[5];
			a.orderCount = Long.parseLong(f[6]);
			a.succCount = Long.parseLong(f[7]);
			a.percent = Integer.parseInt(f[8]);
			a.tags = f[9].equals("-") ? new ArrayList<String>() : Arrays.asList(f[9].split(","));
			a.remark = f.length > 10 ? f[10] : "";
			for (String tag : a.tags) {
				if (!tagIds.containsKey(tag)) {
					tagIds.put(tag, (long) tagIds.size() + 1);
				}
			}
			agents.add(a);
		}
		for (String[] f : rows(dir, "covers.txt")) {
			Cover c = new Cover();
			c.name = f[0];
			c.group = f[1];
			c.label = f[2];
			if (f.length > 3) {
				c.parents = Arrays.asList(f[3].split(","));
				c.percent = Integer.parseInt(f[4]);
			}
			covers.put(c.name, c);
		}
		for (String[] f : rows(dir, "premiums.txt")) {
			premiums.put(f[0] + "\t" + f[1], new String[] { f[2], f[3] });
		}
		for (String[] f : rows(dir, "products.txt")) {
			Product p = new Product();
			p.id = Long.parseLong(f[0]);
			p.name = f[1];
			p.description = f[2];
			products.put(p.id, p);
		}
		users.addAll(rows(dir, "users.txt"));
		defaultContent = rows(dir, "default_content.txt").get(0)[0];
	}

	City city(int code) {
		for (Province p : provinces) {
			for (City c : p.cities) {
				if (c.code == code) {
					return c;
				}
			}
		}
		return null;
	}

	/** {premium in fen, option text} of a cover at a value, or null when the table has neither. */
	String[] premium(String cover, String value) {
		String[] row = premiums.get(cover + "\t" + value);
		return row != null ? row : premiums.get(cover + "\t*");
	}

	private static List<String[]> rows(String dir, String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}
}
