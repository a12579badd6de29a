/*
 * Declares an empty class with no fields, methods or superclass beyond Object.
 */
package com.mivodex.agentrunpreview.missions.missions;

public class MissionGameObjectActivation {
}
