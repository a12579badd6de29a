/*
 * Keeps every added game object for updating and groups objects by the render-order numbers they
 * report. update() walks the objects in insertion order. draw() walks the groups by ascending
 * number through the sorted order list.
 */
package com.mivodex.agentrunpreview.util;

import com.mivodex.agentrunpreview.gameobjects.GameObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class RenderList {

    /**
     * Maps each render-order number to the objects that listed it; one object may sit in several
     * groups.
     */
    protected HashMap<Integer, ArrayList<GameObject>> drawOrder = new HashMap<Integer, ArrayList<GameObject>>();

    protected ArrayList<GameObject> objects = new ArrayList<GameObject>();

    protected ArrayList<Integer> order = new ArrayList<Integer>();

    public void addObject(GameObject gameObject) {
        objects.add(gameObject);

        // Objects with a null render order are still updated, but they join no draw group.
        if (gameObject.getRenderOrder()!=null) {

            for (int i: gameObject.getRenderOrder()) {
                if (!drawOrder.containsKey(i)) {
                    drawOrder.put(i,new ArrayList<GameObject>());
                }
                drawOrder.get(i).add(gameObject);
                // One entry is added per object and number, so a number shared by several objects
                // appears several times in order.
                order.add(i);
            }
            // The whole list is re-sorted on every add, which keeps draw() walking the numbers in
            // ascending order.
            Collections.sort(order);

        }

    }

    public void update() {
        for (int i = 0; i< objects.size(); i++) {
            objects.get(i).update();
        }
    }

    public void draw() {

        for (Integer i: order) {
            for (int j = 0; j< drawOrder.get(i).size(); j++) {
                drawOrder.get(i).get(j);
            }
        }
    }

}
