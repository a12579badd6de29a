package com.mivodex.agentrunpreview.util;

import com.badlogic.gdx.utils.IntMap;

/**
 * Maps int keys (negative ones too) to objects; get returns null for a key that was never put.
 * libGDX's IntMap does the work.
 */
public class SparseArray<E> extends IntMap<E> {
}
