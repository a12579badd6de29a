/*
 * Object pool that creates instances of a given class by reflection and moves them between a free
 * list and a used list. obtain hands out the last free object and creates one when none is free.
 * update returns used objects whose isFree() is true to the free list, and freeAll returns every
 * used object. removedFromPool() is called on each object as it goes back, so the object can reset
 * itself.
 */
package com.mivodex.agentrunpreview.util;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class AutomatedPool<T extends AutomatedPoolObject> {
	public static final String TAG = AutomatedPool.class.getName();
	protected ArrayList<T> freeList = new ArrayList<T>();
	protected ArrayList<T> usedList = new ArrayList<T>();
	protected StuntRun game;
	protected Layer layer;
	protected final Class<? extends T> typeParameterClass;
	protected GameObjectDescriptor gameObjectDescriptor;

	public AutomatedPool(StuntRun game, Layer layer, Class<? extends T> typeParameterClass, GameObjectDescriptor gameObjectDescriptor) {
		this.game = game;
		this.layer = layer;
		this.typeParameterClass = typeParameterClass;
		this.gameObjectDescriptor = gameObjectDescriptor;
	}

	/**
	 * Creates cache objects up front so that obtain needs no reflection later, and reserves room
	 * for the same number in the used list.
	 */
	public void init(int cache) {
		for(int i = 0; i < cache; i++) {
			freeList.add(generateObject());
		}
		usedList.ensureCapacity(cache);
	}

	public void update() {
		for (int i = 0; i < usedList.size(); i++) {
			if (usedList.get(i).isFree()) {
				usedList.get(i).removedFromPool();

				freeList.add(usedList.get(i));
				// remove(i) shifts the later elements left, so i steps back to check the element
				// that moved into slot i.
				usedList.remove(i);
				i--;
			}
		}
	}

	public void freeAll() {
		// Walking from the end means each remove(i) takes the last element, so no index correction
		// or shifting is needed.
		for(int i = usedList.size()-1; i >= 0; i--) {
			usedList.get(i).removedFromPool();

			freeList.add(usedList.get(i));
			usedList.remove(i);
		}
	}

	/**
	 * Looks for the declared constructor that takes (StuntRun, Layer, GameObjectDescriptor) and
	 * calls it with the pool's own fields. setAccessible allows non-public constructors to be
	 * used. A failure is logged, and null is returned.
	 */
	private T generateObject() {
		Constructor[] ctors = typeParameterClass.getDeclaredConstructors();
		Constructor ctor = null;
		for (int i = 0; i < ctors.length; i++) {
			ctor = ctors[i];
			if (ctor.getGenericParameterTypes().length == 3 && ctor.getGenericParameterTypes()[0].equals(StuntRun.class) && ctor.getGenericParameterTypes()[1].equals(Layer.class) && ctor.getGenericParameterTypes()[2].equals(GameObjectDescriptor.class)) {
				break;
			}
		}
		T object;
		try {
			ctor.setAccessible(true);
			object = (T)ctor.newInstance(game, layer, gameObjectDescriptor);
		} catch(Exception e) {
			Gdx.app.error(TAG, "Error loading poolObject (" + ctor + ", " + gameObjectDescriptor.getAssetsFolder() + "): " + e.getMessage());
			object = null;
		}
		return object;
	}

	public T obtain() {
		if(freeList.size() < 1) {
			freeList.add(generateObject());
		}

		// Taking from the end of the free list avoids shifting its elements.
		T returnObject = freeList.remove(freeList.size()-1);
		usedList.add(returnObject);

		return returnObject;
	}

	/**
	 * Returns the pool's own list, so callers see later changes to it and can alter the pool's
	 * state through it.
	 */
	public ArrayList<T> getUsedList() {
		return usedList;
	}
}
