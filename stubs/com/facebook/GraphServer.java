// Part of the stand-in for the Facebook Android SDK 3.x: it stands in for Facebook's Graph API
// server. A small in-memory graph, static, kept for the life of the process. What POSTs (and the
// requests dialog) stored is what GETs answer:
//   POST {user}/scores            score=N          sets the user's score in this app
//   POST {user}/achievements      achievement=URL  adds an achievement (one graph id per URL)
//   POST {app}/accounts/test-users name=, installed=true|false   makes a user, answers its id
//   POST {user}/friends/{user2}                    makes the two users friends
//   POST {user}/apprequests       to=, max_recipients=, message=, data=   what the requests
//                                                  dialog (WebDialog) sends
//   GET  {user}[?fields=...], {user}/friends, {user}/scores, {user}/achievements,
//        {app}/scores (scores of the logged-in user and friends, highest first; {app} is APP_ID,
//        the id Session.getApplicationId answers; another unknown id is error 803),
//        {request id}, fql?q=SELECT ... FROM user WHERE ...
//   DELETE {request id}
// "me" is the user logged in on this device: made on the first login, named "Player".
// "fields" takes the Graph API's field expansion (a,b.c,d.fields(x,y.type(large))).
// Profile pictures get loopback URLs (http://localhost/graph-pictures/<id>_<type>.png).
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GraphServer {

	static final String APP_ID = "1000";
	private static final String APP_NAME = "App";

	private static final class User {
		String id;
		String name;
		boolean installed;
		final Set<String> friends = new LinkedHashSet<String>();
		Integer score;
		/** achievement URL -> id of the user's achievement instance */
		final Map<String, String> achievements = new LinkedHashMap<String, String>();
	}

	/** One field of a "fields" parameter, with its modifiers (type(large)) and subfields. */
	private static final class Field {
		final String name;
		final Map<String, String> modifiers = new HashMap<String, String>();
		List<Field> subfields;

		Field(String name) {
			this.name = name;
		}
	}

	private static final class GraphError extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;
		final String type;

		GraphError(int code, String type, String message) {
			super(message);
			this.code = code;
			this.type = type;
		}
	}

	private static final Map<String, User> users = new LinkedHashMap<String, User>();
	private static final Map<String, JSONObject> appRequests = new LinkedHashMap<String, JSONObject>();
	/** achievement URL -> its graph object id */
	private static final Map<String, String> achievementObjects = new HashMap<String, String>();
	private static String meId;
	private static long nextId = 100000001L;

	private GraphServer() {
	}

	/** Logs the device's user in, making the account on the first login. */
	static synchronized void logIn() {
		if (meId == null) {
			meId = createUser("Player", true).id;
		}
	}

	/**
	 * Any authorized request acts as the one device user, whatever token it carries, while the
	 * Graph API tells users apart by their access tokens.
	 */
	static synchronized Response answer(boolean authorized, HttpMethod method, String graphPath,
			Bundle parameters) {
		try {
			if (!authorized) {
				throw new GraphError(104, "OAuthException",
						"An access token is required to request this resource.");
			}
			// a token restored from a saved session also stands for the device's user
			logIn();
			String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
			String[] segments = path.split("/");
			JSONObject result;
			switch (method) {
			case GET:
				result = get(segments, parameters);
				break;
			case POST:
				result = post(segments, parameters);
				break;
			default:
				result = delete(segments);
				break;
			}
			return new Response(GraphObject.Factory.create(result), null);
		} catch (GraphError e) {
			return new Response(null, new FacebookRequestError(e.code, e.type, e.getMessage()));
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(-1, "JSONException", e.getMessage()));
		}
	}

	private static JSONObject get(String[] segments, Bundle parameters) throws GraphError,
			JSONException {
		List<Field> fields = parseFields(param(parameters, "fields"));
		if (segments.length == 1 && segments[0].equals("fql")) {
			return fql(param(parameters, "q"));
		}
		User user = user(segments[0]);
		if (segments.length == 1) {
			if (user != null) {
				return userNode(user, fields);
			}
			JSONObject request = appRequests.get(segments[0]);
			if (request != null) {
				return new JSONObject(request.toString());
			}
		} else if (segments.length == 2) {
			if (segments[1].equals("scores")) {
				List<User> scored = new ArrayList<User>();
				if (user != null) {
					scored.add(user);
				} else if (segments[0].equals(APP_ID)) {
					// {app}/scores: the logged-in user and friends
					User me = users.get(meId);
					scored.add(me);
					for (String id : me.friends) {
						scored.add(users.get(id));
					}
				} else {
					throw new GraphError(803, "OAuthException",
							"(#803) Some of the aliases you requested do not exist: " + segments[0]);
				}
				return edge(scores(scored, fields));
			} else if (user != null && segments[1].equals("friends")) {
				return edge(friends(user, fields));
			} else if (user != null && segments[1].equals("achievements")) {
				return edge(achievements(user));
			}
		}
		throw new GraphError(100, "GraphMethodException", "Unsupported get request.");
	}

	private static JSONObject post(String[] segments, Bundle parameters) throws GraphError,
			JSONException {
		User user = user(segments[0]);
		JSONObject result = new JSONObject();
		if (user != null && segments.length == 2 && segments[1].equals("scores")) {
			String score = param(parameters, "score");
			try {
				user.score = Integer.valueOf(score);
			} catch (NumberFormatException e) {
				throw new GraphError(100, "OAuthException", "(#100) Param score must be an integer");
			}
			result.put("success", true);
			return result;
		}
		if (user != null && segments.length == 2 && segments[1].equals("achievements")) {
			String url = param(parameters, "achievement");
			if (url == null) {
				throw new GraphError(100, "OAuthException",
						"(#100) Param achievement must be a valid URL");
			}
			// Any URL becomes an achievement here, while the Graph API only accepts achievements
			// registered for the app beforehand.
			if (!achievementObjects.containsKey(url)) {
				achievementObjects.put(url, newId());
			}
			if (!user.achievements.containsKey(url)) {
				user.achievements.put(url, newId());
			}
			result.put("id", user.achievements.get(url));
			return result;
		}
		if (user != null && segments.length == 2 && segments[1].equals("apprequests")) {
			return appRequest(user, parameters);
		}
		if (user == null && segments.length == 3 && segments[1].equals("accounts")
				&& segments[2].equals("test-users")) {
			String name = param(parameters, "name");
			User created = createUser(name != null ? name : "Test User",
					"true".equals(param(parameters, "installed")));
			result.put("id", created.id);
			return result;
		}
		if (user != null && segments.length == 3 && segments[1].equals("friends")
				&& user(segments[2]) != null) {
			User friend = user(segments[2]);
			user.friends.add(friend.id);
			friend.friends.add(user.id);
			result.put("success", true);
			return result;
		}
		throw new GraphError(100, "GraphMethodException", "Unsupported post request.");
	}

	/**
	 * What the requests dialog sends: one app request from the user to the ids in "to" (comma
	 * separated), or else to the user's friends, at most "max_recipients" of them. Answers
	 * {"request": id, "to": [ids]}; with no recipient nothing is stored and "request" is left out.
	 */
	private static JSONObject appRequest(User from, Bundle parameters) throws GraphError,
			JSONException {
		List<User> recipients = new ArrayList<User>();
		String to = param(parameters, "to");
		if (to != null) {
			for (String id : to.split(",")) {
				User recipient = user(id.trim());
				if (recipient == null) {
					throw new GraphError(100, "OAuthException", "(#100) Unknown recipient: " + id);
				}
				recipients.add(recipient);
			}
		} else {
			String max = param(parameters, "max_recipients");
			int limit = max != null ? Integer.parseInt(max) : Integer.MAX_VALUE;
			// Without "to", the first friends in stored order are chosen, where the real requests
			// dialog lets the user pick the recipients.
			for (String id : from.friends) {
				if (recipients.size() < limit) {
					recipients.add(users.get(id));
				}
			}
		}
		JSONObject result = new JSONObject();
		JSONArray recipientIds = new JSONArray();
		JSONArray recipientReferences = new JSONArray();
		for (User recipient : recipients) {
			recipientIds.put(recipient.id);
			recipientReferences.put(reference(recipient));
		}
		result.put("to", recipientIds);
		if (!recipients.isEmpty()) {
			String id = newId();
			JSONObject request = new JSONObject();
			request.put("id", id);
			request.put("application", application());
			request.put("from", reference(from));
			// one recipient (what both dialogs of the code send) is stored as an object
			request.put("to", recipients.size() == 1 ? recipientReferences.get(0)
					: recipientReferences);
			request.put("message", param(parameters, "message"));
			request.put("data", param(parameters, "data"));
			appRequests.put(id, request);
			result.put("request", id);
		}
		return result;
	}

	private static JSONObject delete(String[] segments) throws GraphError, JSONException {
		if (segments.length == 1 && appRequests.remove(segments[0]) != null) {
			JSONObject result = new JSONObject();
			result.put("success", true);
			return result;
		}
		throw new GraphError(100, "GraphMethodException", "Unsupported delete request.");
	}

	private static final Pattern FQL = Pattern.compile(
			"\\s*SELECT\\s+(.+?)\\s+FROM\\s+user\\s+WHERE\\s+(.+?)\\s*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern FQL_FRIENDS_OF_ME = Pattern.compile(
			"uid\\s+IN\\s*\\(\\s*SELECT\\s+uid2\\s+FROM\\s+friend\\s+WHERE\\s+uid1\\s*=\\s*me\\(\\)\\s*\\)",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern FQL_ME = Pattern.compile("uid\\s*=\\s*me\\(\\)",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern FQL_APP_USER = Pattern.compile(
			"is_app_user\\s*=\\s*(1|0|true|false)", Pattern.CASE_INSENSITIVE);

	/** The user table: uid, name, is_app_user, pic_square, pic; conditions joined by AND. */
	private static JSONObject fql(String query) throws GraphError, JSONException {
		Matcher matcher = query != null ? FQL.matcher(query) : null;
		if (matcher == null || !matcher.matches()) {
			throw new GraphError(601, "OAuthException", "Parser error: unsupported query: " + query);
		}
		List<User> rows = new ArrayList<User>(users.values());
		// ORDER BY, LIMIT or OR, which FQL supports, are not parsed here. They stay in the WHERE
		// text and raise an unsupported condition while any row is left to test.
		for (String condition : splitTopLevel(matcher.group(2), "AND")) {
			List<User> kept = new ArrayList<User>();
			Matcher appUser = FQL_APP_USER.matcher(condition);
			for (User row : rows) {
				if (FQL_FRIENDS_OF_ME.matcher(condition).matches()) {
					if (users.get(meId).friends.contains(row.id)) {
						kept.add(row);
					}
				} else if (FQL_ME.matcher(condition).matches()) {
					if (row.id.equals(meId)) {
						kept.add(row);
					}
				} else if (appUser.matches()) {
					String value = appUser.group(1);
					if (row.installed == (value.equals("1") || value.equalsIgnoreCase("true"))) {
						kept.add(row);
					}
				} else {
					throw new GraphError(601, "OAuthException", "Parser error: unsupported condition: "
							+ condition);
				}
			}
			rows = kept;
		}
		JSONArray data = new JSONArray();
		for (User row : rows) {
			JSONObject line = new JSONObject();
			for (String column : splitTopLevel(matcher.group(1), ",")) {
				if (column.equals("uid")) {
					line.put("uid", Long.parseLong(row.id));
				} else if (column.equals("name")) {
					line.put("name", row.name);
				} else if (column.equals("is_app_user")) {
					line.put("is_app_user", row.installed);
				} else if (column.equals("pic_square")) {
					line.put("pic_square", pictureURL(row, "square"));
				} else if (column.equals("pic")) {
					line.put("pic", pictureURL(row, "normal"));
				} else {
					throw new GraphError(602, "OAuthException", column
							+ " is not a member of the user table.");
				}
			}
			data.put(line);
		}
		JSONObject result = new JSONObject();
		result.put("data", data);
		return result;
	}

	private static JSONObject userNode(User user, List<Field> fields) throws GraphError,
			JSONException {
		if (fields == null) {
			fields = parseFields("name");
		}
		JSONObject node = new JSONObject();
		node.put("id", user.id);
		for (Field field : fields) {
			if (field.name.equals("id")) {
				continue;
			} else if (field.name.equals("name")) {
				node.put("name", user.name);
			} else if (field.name.equals("installed")) {
				if (user.installed) {
					node.put("installed", true);
				}
			} else if (field.name.equals("picture")) {
				String type = field.modifiers.containsKey("type") ? field.modifiers.get("type")
						: "square";
				JSONObject data = new JSONObject();
				data.put("url", pictureURL(user, type));
				// Always false, whereas the Graph API reports true for a user who has no profile
				// picture of their own.
				data.put("is_silhouette", false);
				JSONObject picture = new JSONObject();
				picture.put("data", data);
				node.put("picture", picture);
			} else if (field.name.equals("friends")) {
				node.put("friends", edge(friends(user, field.subfields)));
			} else if (field.name.equals("achievements")) {
				// an empty connection is left out
				if (!user.achievements.isEmpty()) {
					node.put("achievements", edge(achievements(user)));
				}
			} else if (field.name.equals("scores")) {
				if (user.score != null) {
					node.put("scores", edge(scores(Collections.singletonList(user),
							field.subfields)));
				}
			} else {
				throw new GraphError(100, "OAuthException", "(#100) Tried accessing nonexisting field ("
						+ field.name + ") on node type (User)");
			}
		}
		return node;
	}

	private static JSONArray friends(User user, List<Field> fields) throws GraphError,
			JSONException {
		JSONArray data = new JSONArray();
		for (String id : user.friends) {
			data.put(userNode(users.get(id), fields));
		}
		return data;
	}

	private static JSONArray achievements(User user) throws JSONException {
		JSONArray data = new JSONArray();
		for (Map.Entry<String, String> entry : user.achievements.entrySet()) {
			JSONObject achievement = new JSONObject();
			achievement.put("id", achievementObjects.get(entry.getKey()));
			achievement.put("url", entry.getKey());
			achievement.put("type", "game.achievement");
			JSONObject instanceData = new JSONObject();
			instanceData.put("achievement", achievement);
			JSONObject instance = new JSONObject();
			instance.put("id", entry.getValue());
			instance.put("from", reference(user));
			instance.put("application", application());
			instance.put("data", instanceData);
			data.put(instance);
		}
		return data;
	}

	/** Score entries of the users that have a score, highest first. */
	private static JSONArray scores(List<User> scored, List<Field> fields) throws GraphError,
			JSONException {
		if (fields == null) {
			fields = parseFields("user,score,application");
		}
		List<User> sorted = new ArrayList<User>();
		for (User user : scored) {
			if (user.score != null) {
				sorted.add(user);
			}
		}
		Collections.sort(sorted, new Comparator<User>() {
			@Override
			public int compare(User a, User b) {
				return b.score.compareTo(a.score);
			}
		});
		JSONArray data = new JSONArray();
		for (User user : sorted) {
			JSONObject entry = new JSONObject();
			for (Field field : fields) {
				if (field.name.equals("user")) {
					entry.put("user", userNode(user, field.subfields));
				} else if (field.name.equals("score")) {
					entry.put("score", user.score.intValue());
				} else if (field.name.equals("application")) {
					entry.put("application", application());
				} else {
					throw new GraphError(100, "OAuthException",
							"(#100) Tried accessing nonexisting field (" + field.name + ")");
				}
			}
			data.put(entry);
		}
		return data;
	}

	/**
	 * Edges carry only "data", where the Graph API can also add a "paging" object with cursors and
	 * next links.
	 */
	private static JSONObject edge(JSONArray data) throws JSONException {
		JSONObject edge = new JSONObject();
		edge.put("data", data);
		return edge;
	}

	private static JSONObject reference(User user) throws JSONException {
		JSONObject reference = new JSONObject();
		reference.put("id", user.id);
		reference.put("name", user.name);
		return reference;
	}

	private static JSONObject application() throws JSONException {
		JSONObject application = new JSONObject();
		application.put("id", APP_ID);
		application.put("name", APP_NAME);
		return application;
	}

	private static String pictureURL(User user, String type) {
		return "http://localhost/graph-pictures/" + user.id + "_" + type + ".png";
	}

	private static User user(String id) {
		return users.get(id.equals("me") ? meId : id);
	}

	private static User createUser(String name, boolean installed) {
		User user = new User();
		user.id = newId();
		user.name = name;
		user.installed = installed;
		users.put(user.id, user);
		return user;
	}

	private static String newId() {
		return Long.toString(nextId++);
	}

	private static String param(Bundle parameters, String key) {
		if (parameters == null || parameters.get(key) == null) {
			return null;
		}
		return String.valueOf(parameters.get(key));
	}

	/** Parses a "fields" parameter: a,b.c,d.fields(x,y.type(large)); null stays null. */
	private static List<Field> parseFields(String text) {
		if (text == null) {
			return null;
		}
		List<Field> fields = new ArrayList<Field>();
		for (String item : splitTopLevel(text, ",")) {
			addField(fields, item);
		}
		return fields;
	}

	private static void addField(List<Field> fields, String item) {
		int i = 0;
		while (i < item.length() && item.charAt(i) != '.') {
			i++;
		}
		Field field = null;
		String name = item.substring(0, i);
		for (Field existing : fields) {
			if (existing.name.equals(name)) {
				field = existing;
			}
		}
		if (field == null) {
			field = new Field(name);
			fields.add(field);
		}
		while (i < item.length() && item.charAt(i) == '.') {
			int start = ++i;
			while (i < item.length() && item.charAt(i) != '.' && item.charAt(i) != '(') {
				i++;
			}
			String word = item.substring(start, i);
			if (i < item.length() && item.charAt(i) == '(') {
				int depth = 0;
				int close = i;
				do {
					char c = item.charAt(close);
					if (c == '(') {
						depth++;
					} else if (c == ')') {
						depth--;
					}
					close++;
				} while (depth > 0 && close < item.length());
				String arguments = item.substring(i + 1, close - 1);
				i = close;
				if (word.equals("fields")) {
					if (field.subfields == null) {
						field.subfields = new ArrayList<Field>();
					}
					for (String subitem : splitTopLevel(arguments, ",")) {
						addField(field.subfields, subitem);
					}
				} else {
					// Modifiers other than fields are stored, and only type is ever read, by
					// picture. So limit(n), which the Graph API applies to an edge, changes
					// nothing here.
					field.modifiers.put(word, arguments);
				}
			} else {
				// "user.picture": the rest is a subfield of "user"
				if (field.subfields == null) {
					field.subfields = new ArrayList<Field>();
				}
				addField(field.subfields, item.substring(start));
				return;
			}
		}
	}

	/** Splits on a separator (a character, or a word such as AND) outside parentheses. */
	private static List<String> splitTopLevel(String text, String separator) {
		List<String> parts = new ArrayList<String>();
		boolean word = Character.isLetter(separator.charAt(0));
		int depth = 0;
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			} else if (depth == 0 && text.regionMatches(true, i, separator, 0, separator.length())
					&& (!word || (i > 0 && Character.isWhitespace(text.charAt(i - 1))
							&& i + separator.length() < text.length()
							&& Character.isWhitespace(text.charAt(i + separator.length()))))) {
				parts.add(text.substring(start, i).trim());
				start = i + separator.length();
				i = start - 1;
			}
		}
		parts.add(text.substring(start).trim());
		return parts;
	}
}
