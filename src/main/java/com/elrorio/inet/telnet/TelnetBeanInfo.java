/*
 * Describes a bean class to JavaBeans introspection: the static initializer loads that class by a
 * name produced by decodeString, and the bean descriptor, the two property descriptors and the
 * icon lookups all refer to it. Every name handed out, whether class, display, property or method
 * name, passes through decodeString first.
 */
package com.elrorio.inet.telnet;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TelnetBeanInfo extends SimpleBeanInfo {
	
	private static final Class beanClass;
	
	String monoIconName16 = decodeString(""); //$NON-NLS-1$
	String monoIconName32 = decodeString(""); //$NON-NLS-1$
	String colorIconName16;
	String colorIconName32;
	
  static Class cachedBeanClass = null;
	
	static {
    if (cachedBeanClass == null) {
			// The class is loaded once, while TelnetBeanInfo itself is initialized; if it is
			// missing, loadClass throws NoClassDefFoundError and the initialization fails with it.
			cachedBeanClass = TelnetBeanInfo.loadClass(decodeString("")); //$NON-NLS-1$

		}
    beanClass = cachedBeanClass;
		}
	
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor descr = new BeanDescriptor(beanClass);
		descr.setDisplayName(decodeString("")); //$NON-NLS-1$
		return descr;
		}
	
	public PropertyDescriptor[] getPropertyDescriptors() {
		try { 
			// Each descriptor takes a property name and then the getter and setter names looked up
			// on beanClass; if either method is absent, IntrospectionException reaches the catch,
			// which returns null instead of an array.
			PropertyDescriptor connected = new PropertyDescriptor(decodeString(""), beanClass, decodeString(""), decodeString(""));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			PropertyDescriptor responseTimeout = new PropertyDescriptor(decodeString(""), beanClass, decodeString(""), decodeString(""));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			return new PropertyDescriptor[] { connected , responseTimeout};
		} catch(IntrospectionException e) {
			e.printStackTrace();
		return null;
	}
    }
	
	public Image getIcon(int iconType) {
		switch (iconType) {
			case BeanInfo.ICON_COLOR_16x16 :
				// A null icon name gives null without any load attempt, and icon types other than
				// the four constants fall through to null.
				return (colorIconName16 != null) ? loadImage(colorIconName16) : null;
			case BeanInfo.ICON_COLOR_32x32 :
				return (colorIconName32 != null) ? loadImage(colorIconName32) : null;
			case BeanInfo.ICON_MONO_16x16 :
				return (monoIconName16 != null) ? loadImage(monoIconName16) : null;
			case BeanInfo.ICON_MONO_32x32 :
        return (monoIconName32 != null) ? loadImage(monoIconName32) : null;
		}
		return null;
	}
	
	static Class loadClass(String beanClassName) {
		try {
			return Class.forName(beanClassName);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
	}
	}
	private static String decodeString(String aDecoded){
		// Each char is XORed with one of five keys chosen by its index mod 5, so applying the
		// method twice gives back the input.
		char[] decoded = aDecoded.toCharArray();
		for (int i = 0; i < decoded.length; i++)
			switch(i % 5) {
				case 1 : decoded[i] ^= (char) 49; break;
				case 2 : decoded[i] ^= (char) 37; break;
				case 3 : decoded[i] ^= (char) 97; break;
				case 4 : decoded[i] ^= (char) 4; break;
				default: decoded[i] ^= (char) 22; break;
			}
		return new String(decoded);
	}	
	}
