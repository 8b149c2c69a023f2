package server;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.StandInServer.Fail;
import static server.StandInServer.Req;
import static server.StandInServer.obj;
import static server.StandInServer.page;

/**
 * The stand-in's REST API (every call global/EndPoint builds and the app makes): sign-in, SMS
 * codes, users, upload parameters, provinces, enquiries with the offers the seeded agents compute
 * from the premium table, and orders. Replies use the @Key names of the app's models.
 */
class Api {

	/** The value SignUpActivity and ForgotPasswordActivity send as send_verify_code. */
	private static final String SEND_VERIFY_CODE = "dalmevio_send_sms";

	private static final String PREFIX = "/api/v1/";

	static class User {
		long id;
		String username;
		String password;
		String nickname;
		String phoneNumber;
		String gender;
		String imageUrl;
		String idCardNumber;
		String token;
	}

	static class Enquiry {
		long id;
		User user;
		String city;
		int cityCode;
		String content;
		String buyerMessage;
		String imageUrls;
		long created;
		boolean cancelled;
		Order order;
		List<Offer> offers = new ArrayList<>();
	}

	static class Offer {
		long id;
		Enquiry enquiry;
		Seed.Agent agent;
		Map<String, Long> amounts = new LinkedHashMap<>();
		Map<String, List<Object>> groups = new LinkedHashMap<>();
		long quoted;
		long original;
		long taxes;
		long created;
		int status = 1;
	}

	static class Order {
		long id;
		User user;
		Offer offer;
		Seed.Product product;
		String carLicenseNumber;
		long created;
		long start;
		int status = 1;
	}

	private final Seed seed;
	private final Media media;
	private volatile long quoteWindowMillis;
	private volatile String notice;
	private final SecureRandom random = new SecureRandom();
	private final Map<Long, User> users = new LinkedHashMap<>();
	private final Map<String, User> tokens = new LinkedHashMap<>();
	private final Map<String, String> smsCodes = new LinkedHashMap<>();
	private final Map<Long, Enquiry> enquiries = new LinkedHashMap<>();
	private final Map<Long, Offer> offers = new LinkedHashMap<>();
	private final Map<Long, Order> orders = new LinkedHashMap<>();

	Api(Seed seed, Media media, long quoteWindowSeconds) {
		this.seed = seed;
		this.media = media;
		setQuoteWindowSeconds(quoteWindowSeconds);
		for (String[] f : seed.users) {
			User u = addUser(f[0], f[1], f[2], f[0]);
			u.gender = f[3];
			u.idCardNumber = f[4];
		}
	}

	void setQuoteWindowSeconds(long seconds) {
		quoteWindowMillis = seconds * 1000;
	}

	void setNotice(String message) {
		notice = message;
	}

	synchronized Object handle(Req r) {
		if (r.path.equals("/api-token-auth/")) {
			r.method("POST");
			return signIn(r);
		}
		if (r.path.equals("/upload_params/oss/")) {
			r.method("GET");
			auth(r);
			String filename = r.query.get("filename");
			if (filename == null || filename.isEmpty()) {
				throw new Fail(400, "filename", "required");
			}
			return media.params(filename);
		}
		if (!r.path.startsWith(PREFIX)) {
			throw notFound();
		}
		String[] s = r.path.substring(PREFIX.length()).split("/");
		String route = s[0] + (s.length > 1 ? "/*" : "") + (s.length > 2 ? "/" + s[2] : "")
				+ (s.length > 3 ? "/" + s[3] : "");
		switch (route) {
		case "send_sms":
			r.method("POST");
			return sendSms(r);
		case "users":
			r.method("POST");
			return register(r);
		case "repassword":
			r.method("PUT");
			return resetPassword(r);
		case "provinces":
			r.method("GET");
			return provinces();
		case "users/*":
			if (r.method.equals("PUT")) {
				return updateUser(r, own(auth(r), s[1]));
			}
			r.method("GET");
			return userJson(own(auth(r), s[1]));
		case "users/*/password": {
			r.method("PUT");
			User u = own(auth(r), s[1]);
			if (!u.password.equals(r.need("old_password"))) {
				throw new Fail(400, "old_password", "wrong_password");
			}
			u.password = r.need("password");
			return userJson(u);
		}
		case "users/*/orders":
			r.method("GET");
			return orderList(own(auth(r), s[1]));
		case "check_enquiry":
			r.method("GET");
			return checkEnquiry(auth(r));
		case "enquiries":
			r.method("POST");
			return createEnquiry(r, auth(r));
		case "enquiries/*":
			r.method("PUT");
			return updateEnquiry(r, enquiry(auth(r), s[1]));
		case "enquiries/*/offers":
			r.method("GET");
			return offerList(enquiry(auth(r), s[1]));
		case "offers/*":
			r.method("GET");
			return offerJson(offer(auth(r), s[1]));
		case "orders":
			r.method("POST");
			return createOrder(r, auth(r));
		case "orders/*":
			r.method("GET");
			return orderJson(order(auth(r), s[1]));
		default:
			throw notFound();
		}
	}

	// ------------------- users -------------------

	private Object signIn(Req r) {
		String username = r.need("username");
		String password = r.need("password");
		User u = byUsername(username);
		if (u == null || !u.password.equals(password)) {
			throw new Fail(400, "non_field_errors", "invalid_credentials");
		}
		if (u.token != null) {
			tokens.remove(u.token);
		}
		u.token = hex(20);
		tokens.put(u.token, u);
		Map<String, Object> m = userJson(u);
		m.put("token", u.token);
		return m;
	}

	private Object sendSms(Req r) {
		String mobile = r.form("mobile");
		if (!SEND_VERIFY_CODE.equals(r.form("send_verify_code"))) {
			return obj("code", 1, "reason", "短信校验码错误");
		}
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return obj("code", 2, "reason", "手机号码格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		// The stand-in SMS gateway.
		System.out.println("SMS to " + mobile + ": " + code);
		return obj("code", 0, "reason", "");
	}

	private Object register(Req r) {
		String code = r.need("code");
		String username = r.need("username");
		String nickname = r.need("nickname");
		String password = r.need("password");
		String phoneNumber = r.need("phone_number");
		if (byUsername(username) != null) {
			throw new Fail(400, "username", "username_exists");
		}
		useCode(phoneNumber, code);
		return userJson(addUser(username, password, nickname, phoneNumber));
	}

	private Object resetPassword(Req r) {
		String code = r.need("code");
		String username = r.need("username");
		String password = r.need("password");
		User u = byUsername(username);
		if (u == null) {
			throw new Fail(400, "username", "user_not_found");
		}
		useCode(username, code);
		u.password = password;
		return userJson(u);
	}

	private Object updateUser(Req r, User u) {
		if (r.form("nickname") != null) {
			u.nickname = r.form("nickname");
		}
		if (r.form("gender") != null) {
			u.gender = r.form("gender");
		}
		if (r.form("image_url") != null) {
			u.imageUrl = r.form("image_url");
		}
		if (r.form("id_card_number") != null) {
			u.idCardNumber = r.form("id_card_number");
		}
		return userJson(u);
	}

	private void useCode(String mobile, String code) {
		if (!code.equals(smsCodes.get(mobile))) {
			throw new Fail(400, "code", "invalid_code");
		}
		smsCodes.remove(mobile);
	}

	private User addUser(String username, String password, String nickname, String phoneNumber) {
		User u = new User();
		u.id = users.size() + 1;
		u.username = username;
		u.password = password;
		u.nickname = nickname;
		u.phoneNumber = phoneNumber;
		users.put(u.id, u);
		return u;
	}

	private User byUsername(String username) {
		for (User u : users.values()) {
			if (u.username.equals(username)) {
				return u;
			}
		}
		return null;
	}

	private User auth(Req r) {
		String h = r.header("Authorization");
		if (h == null) {
			throw new Fail(401, "detail", "not_authenticated");
		}
		User u = h.startsWith("Token ") ? tokens.get(h.substring(6).trim()) : null;
		if (u == null) {
			throw new Fail(401, "detail", "invalid_token");
		}
		return u;
	}

	private static User own(User u, String id) {
		if (!String.valueOf(u.id).equals(id)) {
			throw new Fail(403, "detail", "permission_denied");
		}
		return u;
	}

	private static Map<String, Object> userJson(User u) {
		return obj("id", u.id, "username", u.username, "nickname", u.nickname, "phone_number", u.phoneNumber,
				"gender", u.gender, "image_url", u.imageUrl, "id_card_number", u.idCardNumber);
	}

	// ------------------- provinces -------------------

	private Object provinces() {
		List<Object> list = new ArrayList<>();
		for (Seed.Province p : seed.provinces) {
			List<Object> cities = new ArrayList<>();
			for (Seed.City c : p.cities) {
				cities.add(obj("code", c.code, "name", c.name, "state", c.state));
			}
			list.add(obj("code", p.code, "name", p.name, "state", p.state, "cities", page(cities)));
		}
		return page(list);
	}

	// ------------------- enquiries and offers -------------------

	/** 0 none open, 1 collecting quotes, 2 quote window closed, 3 ordered; cancelled counts as none. */
	private int state(Enquiry e) {
		if (e == null || e.cancelled) {
			return 0;
		}
		if (e.order != null) {
			return 3;
		}
		return System.currentTimeMillis() < e.created + quoteWindowMillis ? 1 : 2;
	}

	private Enquiry latest(User u) {
		Enquiry latest = null;
		for (Enquiry e : enquiries.values()) {
			if (e.user == u) {
				latest = e;
			}
		}
		return latest;
	}

	private Object checkEnquiry(User u) {
		Enquiry e = latest(u);
		int state = state(e);
		Map<String, Object> m = obj("status", state);
		if (state == 0 && notice != null) {
			m.put("message", notice);
		} else if (state == 1 || state == 2) {
			m.put("enquiry_id", e.id);
			m.put("enquiry_id_str", String.valueOf(e.id));
		} else if (state == 3) {
			m.put("order_id", e.order.id);
			m.put("order_id_str", String.valueOf(e.order.id));
		}
		return m;
	}

	private Object createEnquiry(Req r, User u) {
		int open = state(latest(u));
		if (open == 1 || open == 2) {
			throw new Fail(400, "non_field_errors", "enquiry_exists");
		}
		Enquiry e = new Enquiry();
		e.user = u;
		e.city = r.need("city");
		try {
			e.cityCode = Integer.parseInt(r.form("city_code"));
		} catch (NumberFormatException ex) {
			e.cityCode = 0;
		}
		Seed.City city = seed.city(e.cityCode);
		if (city != null && city.state != 1 && city.state != 3) {
			throw new Fail(400, "city_code", "city_not_supported");
		}
		e.buyerMessage = r.form("buyer_message");
		e.imageUrls = r.form("image_urls");
		e.content = r.form("content");
		if (e.content == null || e.content.isEmpty()) {
			e.content = seed.defaultContent;
		}
		e.created = System.currentTimeMillis();
		Map<String, String> chosen = new LinkedHashMap<>();
		for (String pair : e.content.split(",")) {
			int colon = pair.indexOf(':');
			if (colon > 0) {
				chosen.put(pair.substring(0, colon), pair.substring(colon + 1));
			}
		}
		for (Seed.Agent agent : seed.agents) {
			Offer o = quote(agent, chosen);
			if (o.original == 0) {
				throw new Fail(400, "content", "no_cover");
			}
			o.id = offers.size() + 1;
			o.enquiry = e;
			o.created = e.created;
			offers.put(o.id, o);
			e.offers.add(o);
		}
		Collections.sort(e.offers, new Comparator<Offer>() {
			@Override
			public int compare(Offer a, Offer b) {
				return Long.compare(a.quoted, b.quoted);
			}
		});
		e.id = enquiries.size() + 1;
		enquiries.put(e.id, e);
		return enquiryJson(e);
	}

	/**
	 * Prices the chosen covers from the premium table: a cover with parents costs its percentage of
	 * their premiums. The agent asks its percentage of everything but the motor taxes.
	 */
	private Offer quote(Seed.Agent agent, Map<String, String> chosen) {
		Offer o = new Offer();
		o.agent = agent;
		Map<String, Long> premiums = new LinkedHashMap<>();
		for (Seed.Cover c : seed.covers.values()) {
			String value = chosen.get(c.name);
			if (value == null || value.isEmpty() || value.equals("0")) {
				continue;
			}
			long fen;
			String option;
			if (c.parents != null) {
				long base = 0;
				for (String parent : c.parents) {
					base += premiums.containsKey(parent) ? premiums.get(parent) : 0;
				}
				fen = base * c.percent / 100;
				option = "投保";
			} else {
				String[] row = seed.premium(c.name, value);
				if (row == null) {
					continue;
				}
				fen = Long.parseLong(row[0]);
				option = row[1].equals("*") ? value : row[1];
			}
			if (fen == 0) {
				continue;
			}
			premiums.put(c.name, fen);
			if (c.name.equals("motor_taxes")) {
				o.taxes += fen;
			} else {
				o.original += fen;
			}
			try {
				o.amounts.put(c.name, Long.parseLong(value));
			} catch (NumberFormatException ex) {
				// A named option has no amount.
			}
			if (!o.groups.containsKey(c.group)) {
				o.groups.put(c.group, new ArrayList<Object>());
			}
			o.groups.get(c.group).add(obj("name", c.label, "options", option));
		}
		o.quoted = o.original * agent.percent / 100 + o.taxes;
		return o;
	}

	private Object updateEnquiry(Req r, Enquiry e) {
		if (!"c".equals(r.form("status"))) {
			throw new Fail(400, "status", "invalid_status");
		}
		if (e.cancelled || e.order != null) {
			throw new Fail(400, "status", "enquiry_closed");
		}
		e.cancelled = true;
		return enquiryJson(e);
	}

	private Object offerList(Enquiry e) {
		List<Object> list = new ArrayList<>();
		for (Offer o : e.offers) {
			list.add(offerJson(o));
		}
		return page(list);
	}

	private Enquiry enquiry(User u, String id) {
		Enquiry e = enquiries.get(parseId(id));
		if (e == null || e.user != u) {
			throw notFound();
		}
		return e;
	}

	private Offer offer(User u, String id) {
		Offer o = offers.get(parseId(id));
		if (o == null || o.enquiry.user != u) {
			throw notFound();
		}
		return o;
	}

	private Map<String, Object> enquiryJson(Enquiry e) {
		List<Object> list = new ArrayList<>();
		for (Offer o : e.offers) {
			list.add(offerJson(o));
		}
		int state = state(e);
		return obj("id", e.id, "city", e.city, "city_code", e.cityCode, "content", e.content, "buyer_message",
				e.buyerMessage, "image_urls", e.imageUrls, "created_time", time(e.created), "status",
				e.cancelled ? "c" : state == 3 ? "o" : state == 2 ? "q" : "w", "enquiry_status", state, "is_active",
				!e.cancelled, "phone_number", e.user.phoneNumber, "offers", list);
	}

	private Map<String, Object> offerJson(Offer o) {
		Seed.Agent a = o.agent;
		List<Object> tags = new ArrayList<>();
		for (String tag : a.tags) {
			tags.add(obj("id", seed.tagIds.get(tag), "name", tag));
		}
		Map<String, Object> agent = obj("id", a.id, "name", a.name, "short_name", a.shortName, "phone_number",
				a.phoneNumber, "address", a.address, "credit",
				obj("id", a.id, "agent_id", a.id, "order_count", a.orderCount, "succ_count", a.succCount), "tags",
				page(tags));
		List<Object> groups = new ArrayList<>();
		for (Map.Entry<String, List<Object>> g : o.groups.entrySet()) {
			groups.add(obj("name", g.getKey(), "insurances", page(g.getValue())));
		}
		Map<String, Object> m = obj("id", o.id, "id_str", String.valueOf(o.id), "agent", agent, "agent_id", a.id,
				"brand", brandJson(a.brand), "city", o.enquiry.city, "content", o.enquiry.content, "created_time",
				time(o.created), "insurance_groups", page(groups), "is_active", true, "quoted_price", o.quoted,
				"original_price", o.original, "motor_taxes_price", o.taxes, "remark", a.remark, "status", o.status);
		m.putAll(o.amounts);
		return m;
	}

	private static Map<String, Object> brandJson(Seed.Brand b) {
		return obj("id", b.id, "name", b.name, "image_url", b.logoKey == null ? "" : Media.url(b.logoKey));
	}

	// ------------------- orders -------------------

	private Object createOrder(Req r, User u) {
		Offer offer = offer(u, r.need("offer_id"));
		Seed.Product product = seed.products.get(parseId(r.need("product_id")));
		if (product == null) {
			throw new Fail(400, "product_id", "product_not_found");
		}
		if (offer.enquiry.cancelled) {
			throw new Fail(400, "offer_id", "enquiry_closed");
		}
		if (offer.enquiry.order != null) {
			throw new Fail(400, "offer_id", "enquiry_ordered");
		}
		Order o = new Order();
		o.id = orders.size() + 1;
		o.user = u;
		o.offer = offer;
		o.product = product;
		o.carLicenseNumber = r.form("car_license_number");
		o.created = System.currentTimeMillis();
		// Cover starts at the next midnight, China time.
		o.start = LocalDate.now(ZoneId.of("Asia/Shanghai")).plusDays(1).atStartOfDay(ZoneId.of("Asia/Shanghai"))
				.toInstant().toEpochMilli();
		orders.put(o.id, o);
		offer.enquiry.order = o;
		offer.status = 2;
		offer.agent.orderCount++;
		return orderJson(o);
	}

	private Object orderList(User u) {
		List<Object> list = new ArrayList<>();
		for (Order o : orders.values()) {
			if (o.user == u) {
				list.add(0, orderJson(o));
			}
		}
		return page(list);
	}

	private Order order(User u, String id) {
		Order o = orders.get(parseId(id));
		if (o == null || o.user != u) {
			throw notFound();
		}
		return o;
	}

	private Map<String, Object> orderJson(Order o) {
		Seed.Product p = o.product;
		return obj("id", o.id, "id_str", String.valueOf(o.id), "name", o.offer.agent.brand.name + p.name, "offer_id",
				o.offer.id, "agent_id", o.offer.agent.id, "product",
				obj("id", p.id, "name", p.name, "description", p.description, "is_active", true),
				"car_license_number", o.carLicenseNumber, "phone_number", o.user.phoneNumber, "quantity", 1,
				"total_fee", o.offer.quoted, "status", o.status, "is_active", true, "created_time", time(o.created),
				"updated_time", time(o.created), "start_time", time(o.start));
	}

	// ------------------- helpers -------------------

	private static long parseId(String id) {
		try {
			return Long.parseLong(id);
		} catch (NumberFormatException e) {
			throw notFound();
		}
	}

	private static Fail notFound() {
		return new Fail(404, "detail", "not_found");
	}

	/** UTC, as OrderHelper.timestrToText reads it. */
	private static String time(long millis) {
		return Instant.ofEpochMilli(millis / 1000 * 1000).toString();
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}
}
