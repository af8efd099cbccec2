/*
 * Turns a Serializable object into a string through Java serialization and Base64 without line
 * breaks, and back again; both directions must use the same Base64 flags.
 */
package com.telvolio.webapp.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

// 对象与字符串互转（Java序列化后Base64），用于把对象存入SharedPreferences
public class ObjectSerializer {

    public static String serialize(Serializable obj) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(obj);
        // Closing flushes the stream, so the byte array is complete before it is read.
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static Object deserialize(String str) throws IOException, ClassNotFoundException {
        // The stored class must still match its serialVersionUID, or reading fails with an
        // InvalidClassException, which is an IOException.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
        // Returns Object; the caller casts it to the type it stored.
        return in.readObject();
    }
}
