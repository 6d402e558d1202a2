package com.elrorio.inet.nntp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The NntpBeanInfo extends the SimpleBeanInfo class so the special properties of the NNTP class
 * will show up in a bean container/designer interface (such as an IDE).
 */
public class NntpBeanInfo extends SimpleBeanInfo {

	
	/*
	 * Holds the bean class.
	 */
	private static final Class beanClass;
	
	/*
	 * Cached bean class lookup.
	 */
	static Class cachedBeanClass;

	static {
		Class loaded;
		if ((loaded = cachedBeanClass) == null) {
			loaded = loadClass(decode(""));
			cachedBeanClass = loaded;
		} else loaded = cachedBeanClass;
		beanClass = loaded;
	}
	
	String colorIcon16Path;

	String colorIcon32Path;

	String monoIcon16Path;

	String monoIcon32Path;

	
	public NntpBeanInfo() {
		this.colorIcon16Path = decode("");
		this.colorIcon32Path = decode("");
	}

	
	/**
	 * Gets the bean descriptor.
	 * @return bean descriptor
	 */
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass);
		bd.setDisplayName(decode(""));
		return bd;
	}

	
	/**
	 * Gets the property descriptor.
	 * @return property descriptor
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor postPermissionPD = new PropertyDescriptor(decode(""), beanClass, decode(""), decode(""));
			PropertyDescriptor authPD = new PropertyDescriptor(decode(""), beanClass, decode(""), decode(""));
			PropertyDescriptor debugPD = new PropertyDescriptor(decode(""), beanClass, decode(""), decode(""));
			return new PropertyDescriptor[] { postPermissionPD, authPD, debugPD };
		} catch (IntrospectionException e) {
			e.printStackTrace();
		} // try-catch
		return null;
	}

	
	/**
	 * Returns the bean icon of the given type.
	 * @param iconType icon kind as defined in BeanInfo
	 * @return icon image, or null if none
	 */
	public Image getIcon(int iconType) {
		switch (iconType) {
			case BeanInfo.ICON_COLOR_16x16 : {
				if (this.colorIcon16Path == null) {
					return null;
				}
				return loadImage(this.colorIcon16Path);
			}
			case BeanInfo.ICON_COLOR_32x32 : {
				if (this.colorIcon32Path == null) {
					return null;
				}
				return loadImage(this.colorIcon32Path);
			}
			case BeanInfo.ICON_MONO_16x16 : {
				if (this.monoIcon16Path == null) {
					return null;
				}
				return loadImage(this.monoIcon16Path);
			}
			case BeanInfo.ICON_MONO_32x32 : {
				if (this.monoIcon32Path == null) {
					return null;
				}
				return loadImage(this.monoIcon32Path);
			}
			default : {
				return null;
			}
		}
	}


	/*
	 * Loads class.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		} // try-catch
	}


	/*
	 * Decodes an obfuscated string.
	 */
	private static String decode(String s) {
		char a[] = s.toCharArray();
		for (int i=0; i<a.length; i++) {
			a[i] = (char)(a[i] ^ (i%5==0?0x34:(i%5==1?0xc:(i%5==2?0x5b:(i%5==3?0x53:0x57)))));
		}
		return new String(a);
	}


}
