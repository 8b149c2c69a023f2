package server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static server.StandInServer.Fail;
import static server.StandInServer.Reply;
import static server.StandInServer.Req;
import static server.StandInServer.obj;

/**
 * The stand-in's OSS-style media host: hands out upload parameters (a key and a policy signed with
 * HMAC-SHA1 under this run's secret), takes the browser-style form POST to /, and serves each
 * stored file back at /<key>. Brand logos from the seed are stored at start.
 */
class Media {

	static final String ACCESS_KEY_ID = "StandInAccessKeyId";

	private final SecureRandom random = new SecureRandom();

	private final byte[] secret = new byte[20];

	private final Map<String, byte[]> files = new HashMap<>();

	private final Map<String, String> types = new HashMap<>();

	Media(Seed seed) {
		random.nextBytes(secret);
		for (Map.Entry<String, byte[]> e : seed.logos.entrySet()) {
			files.put(e.getKey(), e.getValue());
			types.put(e.getKey(), "image/png");
		}
	}

	static String url(String key) {
		return "http://" + StandInServer.MEDIA_HOST + "/" + key;
	}

	/** The reply to upload_params/oss/?filename= (model UploadParams). */
	synchronized Map<String, Object> params(String filename) {
		Matcher m = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(filename);
		String ext = m.find() ? m.group(1).toLowerCase() : "";
		byte[] id = new byte[8];
		random.nextBytes(id);
		StringBuilder key = new StringBuilder("images/");
		for (byte b : id) {
			key.append(String.format("%02x", b));
		}
		if (!ext.isEmpty()) {
			key.append('.').append(ext);
		}
		String type = ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
				: ext.equals("png") ? "image/png" : "application/octet-stream";
		String policy = Base64.getEncoder().encodeToString(("{\"expiration\":\""
				+ Instant.now().plusSeconds(3600).truncatedTo(ChronoUnit.SECONDS).toString() + "\",\"conditions\":[" + keyCondition(key.toString())
				+ ",[\"eq\",\"$Content-Type\",\"" + type + "\"]]}").getBytes(StandardCharsets.UTF_8));
		return obj("OSSAccessKeyId", ACCESS_KEY_ID, "policy", policy, "signature", sign(policy), "key", key.toString(),
				"Content-Type", type, "domain", "http://" + StandInServer.MEDIA_HOST);
	}

	synchronized Reply handle(Req r) {
		if (r.path.equals("/")) {
			r.method("POST");
			return upload(r);
		}
		r.method("GET");
		String key = r.path.substring(1);
		byte[] file = files.get(key);
		if (file == null) {
			throw new Fail(404, "key", "not_found");
		}
		return new Reply(200, types.get(key), file);
	}

	private Reply upload(Req r) {
		Map<String, String> fields = new HashMap<>();
		Map<String, byte[]> parts = new HashMap<>();
		Map<String, String> partTypes = new HashMap<>();
		parseMultipart(r.header("Content-Type"), r.body, fields, parts, partTypes);
		if (!ACCESS_KEY_ID.equals(fields.get("OSSAccessKeyId"))) {
			throw new Fail(403, "OSSAccessKeyId", "invalid_access_key");
		}
		String policy = fields.get("policy");
		if (policy == null || !sign(policy).equals(fields.get("signature"))) {
			throw new Fail(403, "signature", "signature_mismatch");
		}
		String conditions = new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8);
		String key = fields.get("key");
		// Of the policy's conditions only the key is checked here: its expiration time and its
		// Content-Type condition are never compared with the form, so an expired policy or a file
		// sent with another Content-Type is still stored. OSS itself rejects a form upload whose
		// policy has expired or whose fields break any of the policy's conditions.
		if (key == null || !conditions.contains(keyCondition(key))) {
			throw new Fail(403, "key", "key_mismatch");
		}
		byte[] file = parts.get("file");
		if (file == null) {
			throw new Fail(400, "file", "required");
		}
		files.put(key, file);
		String type = fields.get("Content-Type");
		if (type == null) {
			type = partTypes.get("file") != null ? partTypes.get("file") : "application/octet-stream";
		}
		types.put(key, type);
		// OSS answers a form upload with 204 unless the form asks for another status.
		return new Reply(204, null, null);
	}

	private static String keyCondition(String key) {
		return "[\"eq\",\"$key\",\"" + key + "\"]";
	}

	private String sign(String policy) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret, "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Splits a multipart body at its boundary. Parts with a file name go to parts (bytes as sent,
	 * with their Content-Type), the others to fields (text as UTF-8).
	 */
	private static void parseMultipart(String contentType, byte[] body, Map<String, String> fields,
			Map<String, byte[]> parts, Map<String, String> partTypes) {
		Matcher bm = contentType == null ? null
				: Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (bm == null || !contentType.toLowerCase().startsWith("multipart/") || !bm.find()) {
			throw new Fail(400, "detail", "invalid_multipart");
		}
		// ISO-8859-1 maps each byte to one char and back, so the file bytes survive.
		String s = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + bm.group(1);
		int pos = s.indexOf(delimiter);
		if (pos < 0) {
			throw new Fail(400, "detail", "invalid_multipart");
		}
		Pattern namePattern = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
		Pattern filenamePattern = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");
		while (true) {
			pos += delimiter.length();
			if (s.startsWith("--", pos)) {
				break;
			}
			int start = s.indexOf("\r\n", pos);
			int end = start < 0 ? -1 : s.indexOf("\r\n" + delimiter, start);
			if (end < 0) {
				throw new Fail(400, "detail", "invalid_multipart");
			}
			start += 2;
			String part = s.substring(start, end);
			int split = part.startsWith("\r\n") ? 0 : part.indexOf("\r\n\r\n");
			if (split < 0) {
				throw new Fail(400, "detail", "invalid_multipart");
			}
			String name = null;
			String type = null;
			boolean isFile = false;
			for (String header : part.substring(0, split).split("\r\n")) {
				int colon = header.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String hn = header.substring(0, colon).trim();
				String hv = header.substring(colon + 1).trim();
				if (hn.equalsIgnoreCase("Content-Disposition")) {
					Matcher nm = namePattern.matcher(hv.substring(hv.indexOf(';') < 0 ? 0 : hv.indexOf(';')));
					name = nm.find() ? nm.group(1) : null;
					isFile = filenamePattern.matcher(hv).find();
				} else if (hn.equalsIgnoreCase("Content-Type")) {
					type = hv;
				}
			}
			String content = part.substring(split == 0 ? 2 : split + 4);
			if (name != null) {
				if (isFile || name.equals("file")) {
					parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
					partTypes.put(name, type);
				} else {
					fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
			pos = end + 2;
		}
	}
}
