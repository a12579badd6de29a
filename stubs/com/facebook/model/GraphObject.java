// Stand-in for com.facebook.model.GraphObject of the Facebook Android SDK 3.x: a typed view of one
// JSON object of the graph. Factory.create hands out a java.lang.reflect.Proxy whose getters read
// the JSON properties (getFirstName reads "first_name").
package com.facebook.model;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

/**
 * Declares only getProperty and getInnerJSONObject, where the SDK's interface also has
 * setProperty, removeProperty, asMap and cast.
 */
public interface GraphObject {

	Object getProperty(String propertyName);

	JSONObject getInnerJSONObject();

	final class Factory {

		private Factory() {
		}

		public static GraphObject create(JSONObject json) {
			return create(json, GraphObject.class);
		}

		public static <T extends GraphObject> T create(JSONObject json, Class<T> graphObjectClass) {
			Object proxy = Proxy.newProxyInstance(graphObjectClass.getClassLoader(),
					new Class<?>[] { graphObjectClass }, new JSONHandler(json));
			return graphObjectClass.cast(proxy);
		}

		private static final class JSONHandler implements InvocationHandler {

			private final JSONObject json;

			JSONHandler(JSONObject json) {
				this.json = json;
			}

			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				if (method.getDeclaringClass() == Object.class) {
					if (name.equals("equals")) {
						return proxy == args[0];
					} else if (name.equals("hashCode")) {
						return System.identityHashCode(proxy);
					}
					return "GraphObject" + json.toString();
				}
				if (name.equals("getInnerJSONObject")) {
					return json;
				}
				if (name.equals("getProperty")) {
					return read((String) args[0]);
				}
				if (name.startsWith("get") && name.length() > 3 && (args == null || args.length == 0)) {
					Object value = read(propertyName(name.substring(3)));
					if (value != null && method.getReturnType() == String.class) {
						return value.toString();
					}
					return value;
				}
				// Setters and any other methods throw here, while the SDK's proxy also handles
				// setX methods.
				throw new UnsupportedOperationException(name);
			}

			private Object read(String propertyName) {
				Object value = json.opt(propertyName);
				return value == JSONObject.NULL ? null : value;
			}

			// "FirstName" -> "first_name"
			private static String propertyName(String getterSuffix) {
				StringBuilder property = new StringBuilder();
				for (int i = 0; i < getterSuffix.length(); i++) {
					char c = getterSuffix.charAt(i);
					if (Character.isUpperCase(c)) {
						if (i > 0) {
							property.append('_');
						}
						property.append(Character.toLowerCase(c));
					} else {
						property.append(c);
					}
				}
				return property.toString();
			}
		}
	}
}
