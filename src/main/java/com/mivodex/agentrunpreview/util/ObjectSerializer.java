package com.mivodex.agentrunpreview.util;

import com.badlogic.gdx.utils.Base64Coder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a serializable object into a plain ASCII string (Java serialization, then Base64) and
 * back, so it can be kept in preferences or sent as cloud save bytes.
 */
public class ObjectSerializer {

    public static String serialize(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        // Closing flushes the object stream, so the bytes are complete only after it.
        out.close();
        // Base64 gives only ASCII, so the default charset does not change the result.
        return new String(Base64Coder.encode(bytes.toByteArray()));
    }

    /**
     * data must be Base64 of Java serialization; anything else makes decode or readObject throw.
     */
    public static Object deserialize(String data) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64Coder.decode(data)));
        Object object = in.readObject();
        in.close();
        return object;
    }
}
