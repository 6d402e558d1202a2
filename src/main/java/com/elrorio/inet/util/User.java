/*
 * Holds a login identity: a required name plus an optional password and an optional KeyPair. The
 * KeyPair is either given directly or restored from a key file and passphrase through a shared
 * KeyPairAssembler. Every constructor ends in setName, so the non-null name check always applies.
 */
package com.elrorio.inet.util;

import com.elrorio.inet.ssh.util.KeyPairAssembler;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.util.UsageTracker;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.security.KeyPair;

public class User implements Serializable {

    /**
     * Static, so it is shared by all instances and is not part of the serialized state.
     */
    private static final KeyPairAssembler keyPairAssembler = new KeyPairAssembler();
    private String name;
    private String password;
    private KeyPair keyPair;

    public User(String name, String password, KeyPair keyPair) {
        setName(name);
        setPassword(password);
        setKeyPair(keyPair);
    }

    public User(String name, KeyPair keyPair) {
        this(name, null, keyPair);
    }

    public User(String name, String password) {
        this(name, password, null);
    }

    public User(String name, File keyFile, String passphrase) throws IOException, FormatException {
        this(name, null, keyFile, passphrase);
    }

    public User(String name, String password, File keyFile, String passphrase) throws IOException, FormatException {
        this(name, password, keyPairAssembler.restoreKeyPair(keyFile, passphrase));
    }

    /**
     * Shallow copy: the new User refers to the same KeyPair object as u.
     */
    public User(User u) {
        setName(u.name);
        setPassword(u.password);
        setKeyPair(u.keyPair);
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setName(String name) {
        UsageTracker.checkNotNull(name);
        this.name = name;
    }

    /**
     * null is allowed, since the key-only constructors pass it.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    /**
     * If restoring throws, nothing is assigned, and the current KeyPair stays in place.
     */
    public void setKeyPair(File keyFile, String passphrase) throws IOException, FormatException {
        setKeyPair(keyPairAssembler.restoreKeyPair(keyFile, passphrase));
    }

}
