package bellano.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Wrapper around ResourceBundle that also formats messages
 * with MessageFormat.
 */
public class ResourceBundle2 {

	private String baseName;

    /**
     * Resource bundle used for looking up messages.
     */
    protected ResourceBundle bundle;

    /**
     * Locale the messages are particular to.
     */
    protected Locale locale;

    /**
     * Constructor. Loads the resource bundle for the default locale.
     *
     * @param baseName message catalog file base name
     */
    public ResourceBundle2(String baseName) {
        this(baseName, Locale.getDefault());
    }

    /**
     * Constructor. Loads the resource bundle for the given locale.
     *
     * @param baseName message catalog file base name
     * @param locale locale object
     */
    public ResourceBundle2(String baseName, Locale locale) {
        if (baseName == null)
            throw new IllegalArgumentException("baseName == null");
		this.baseName = baseName;
        // The bundle loads immediately, so a missing bundle throws MissingResourceException from
        // the constructor.
        setLocale(locale);
    }

    /**
     * Getter for locale.
     */
    public final Locale getLocale() {
        return locale;
    }

    /**
     * Setter for locale.
     */
    public final void setLocale(Locale locale) throws MissingResourceException
    {
        if (locale == null)
            throw new IllegalArgumentException("locale == null");
        this.locale = locale;
        // The locale is stored before loading. If getBundle throws, locale already holds the new
        // value while bundle keeps the old one.
        bundle = ResourceBundle.getBundle(baseName, this.locale);
    }

    /**
     * Gets a message using a message key.
     *
     * @param key unique identifier of the message
     * @return string value of the message
     */
    public final String getString(String key)
    {
        if (bundle == null)
            return null;
		// A missing key throws MissingResourceException rather than returning null.
		return bundle.getString(key);
	}

    /**
     * Gets a message using a message key and complex, non-String
     * arguments.
     *
     * @param key  unique identifier of the message
     * @param args arguments
     * @return string value of the message
     */
    public final String getString(String key, Object[] args)
    {
        String unformatted = getString(key);
        if (unformatted == null)
            return null;
        // MessageFormat fills {0}, {1} placeholders and treats single quotes as escapes, e.g.
        // "It''s {0}" with "x" gives "It's x".
        return MessageFormat.format(unformatted, args);
    }

    /**
     * Shorthand for including 1 string parameter.
     *
     * @see #getString(String, Object[])
     */
    public final String getString(String key, String argument)
    {
        // Null arguments are rejected here, although the Object[] overload passes nulls to
        // MessageFormat, which prints them as "null".
        if (argument == null)
            throw new IllegalArgumentException("argument == null");
        return getString(key, new Object[] { argument });
    }

    /**
     * Shorthand for including 2 string parameters.
     *
     * @see #getString(String, Object[])
     */
    public final String getString(String key, String argument0, String argument1)
    {
        if (argument0 == null)
            throw new IllegalArgumentException("argument0 == null");
        if (argument1 == null)
            throw new IllegalArgumentException("argument1 == null");
        return getString(key, new Object[] { argument0, argument1 });
    }

}

/* vim: set tw=80:sw=4:ts=4 noet: */
