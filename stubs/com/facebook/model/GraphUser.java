// Stand-in for com.facebook.model.GraphUser of the Facebook Android SDK 3.x: a graph user; made
// through GraphObject.Factory.create, so the getters read "id" and "name".
package com.facebook.model;

public interface GraphUser extends GraphObject {

	String getId();

	String getName();
}
