/*
 * Part of the stand-in for the app's servers (see StubServer): Facebook's servers, as the Facebook
 * SDK reaches them (through ProxyFront's TLS end). m.facebook.com serves the dialogs: the login
 * dialog signs in server.facebookAccount and redirects to the SDK's redirect_uri with a new access
 * token; the feed dialog records a post for its token's user and redirects with its post_id.
 * graph.facebook.com serves the Graph API: GET /me answers the token's user (id, name, link,
 * gender), GET /<post_id> a post that this stand-in made; anything else gets a Graph error.
 */
package stubs;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class FacebookServers {

	/** Users by the access tokens issued to them. */
	private final Map<String, Map<String, String>> tokens = new ConcurrentHashMap<>();
	/** Posts made through the feed dialog, by post id. */
	private final Map<String, Map<String, String>> posts = new ConcurrentHashMap<>();
	private final AtomicInteger postCount = new AtomicInteger();
	private final StubServer server;

	FacebookServers(StubServer server) {
		this.server = server;
	}

	/** m.facebook.com: /<version>/dialog/oauth and /<version>/dialog/feed. */
	byte[] dialogs(String path, Map<String, String> params) {
		String redirect = params.get("redirect_uri");
		String dialog = path.replaceFirst("^/v[0-9.]+", "");
		if (redirect == null)
			return null;
		if (dialog.equals("/dialog/oauth")) {
			if (!server.facebookAccount.containsKey("id"))
				throw StubServer.redirect(redirect + "?error=access_denied&error_description=no+account");
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, Map.copyOf(server.facebookAccount));
			String scopes = params.getOrDefault("scope", "public_profile");
			throw StubServer.redirect(redirect + "#access_token=" + token + "&expires_in=5184000&granted_scopes=" + scopes);
		}
		if (!dialog.equals("/dialog/feed"))
			return null;
		Map<String, String> user = tokens.get(String.valueOf(params.get("access_token")));
		if (user == null)
			throw StubServer.redirect(redirect + "?error_code=190&error_message=Invalid+OAuth+access+token");
		String id = user.get("id") + "_" + postCount.incrementAndGet();
		Map<String, String> post = new ConcurrentHashMap<>(params);
		post.remove("access_token");
		post.put("id", id);
		post.put("from", user.get("id"));
		posts.put(id, post);
		throw StubServer.redirect(redirect + "?post_id=" + id);
	}

	/** graph.facebook.com: /<version>/me and /<version>/<post_id>. */
	byte[] graph(String path, Map<String, String> params) {
		Map<String, String> user = tokens.get(String.valueOf(params.get("access_token")));
		String node = path.replaceFirst("^/v[0-9.]+/+", "");
		if (user == null)
			throw StubServer.failure(400, error("Invalid OAuth access token.", "OAuthException", 190));
		if (node.equals("me"))
			return StubServer.text(json(user, "id", "name", "link", "gender").append('}').toString());
		Map<String, String> post = posts.get(node);
		if (post == null)
			throw StubServer.failure(400, error("Unsupported get request. Object with ID '" + node + "' does not exist.", "GraphMethodException", 100));
		return StubServer.text(json(post, "id", "name", "caption", "description", "link", "picture").append(",\"from\":{\"id\":")
				.append(quote(post.get("from"))).append("}}").toString());
	}

	/** The given fields of values that are present, as the start of a JSON object ("{" and pairs). */
	private static StringBuilder json(Map<String, String> values, String... fields) {
		StringBuilder json = new StringBuilder("{");
		for (String field : fields)
			if (values.get(field) != null)
				json.append(json.length() > 1 ? "," : "").append(quote(field)).append(':').append(quote(values.get(field)));
		return json;
	}

	/** s as a JSON string. */
	private static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
	}

	private static String error(String message, String type, int code) {
		return "{\"error\":{\"message\":" + quote(message) + ",\"type\":" + quote(type) + ",\"code\":" + code + "}}";
	}

}
