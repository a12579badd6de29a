/*
 * Lets AssetManager load a ShaderProgram from one name without a suffix, deriving the vertex and
 * fragment file names when no parameter is given.
 */
package com.mivodex.agentrunpreview.util;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ShaderProgramLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Loads a ShaderProgram by its name without suffix: "shaders/onTouchFlash" reads
 * shaders/onTouchFlash.vert and shaders/onTouchFlash.frag.
 */
public class ShaderAssetLoader extends ShaderProgramLoader {

    public ShaderAssetLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public ShaderProgram loadSync(AssetManager manager, String fileName, FileHandle file, ShaderProgramParameter parameter) {
        // An explicit parameter is passed on unchanged, so its own file names win. Without one,
        // "water" becomes "water.vert" and "water.frag".
        if (parameter == null) {
            parameter = new ShaderProgramParameter();
            parameter.vertexFile = fileName + ".vert";
            parameter.fragmentFile = fileName + ".frag";
        }
        return super.loadSync(manager, fileName, file, parameter);
    }
}
