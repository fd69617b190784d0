/*
 * Maps Java classes to reader, writer and creator handlers, each kind kept in its own table keyed
 * by class name. The constructor fills all three tables with defaults: a catch-all handler under
 * Object, one for each primitive type and its wrapper, and entries for String and Date. Each
 * getter goes through Utils.lookupObjectFor, so a class type with no entry of its own falls back
 * to the nearest registered superclass or interface, and finally to Object. Registering again for
 * the same class replaces the earlier handler.
 */
package Helper.XML;

import Helper.XML.Reader.BasicReader;
import Helper.XML.Reader.IReader;
import Helper.XML.Reader.PrimitiveBooleanReader;
import Helper.XML.Reader.PrimitiveByteReader;
import Helper.XML.Reader.PrimitiveCharReader;
import Helper.XML.Reader.PrimitiveDoubleReader;
import Helper.XML.Reader.PrimitiveFloatReader;
import Helper.XML.Reader.PrimitiveIntReader;
import Helper.XML.Reader.PrimitiveLongReader;
import Helper.XML.Reader.PrimitiveShortReader;
import Helper.XML.Reader.StringReader;
import Helper.XML.Reader.TimestampReader;
import Helper.XML.Schema.DefaultCreator;
import Helper.XML.Schema.ICreator;
import Helper.XML.Writer.BasicWriter;
import Helper.XML.Writer.IWriter;
import Helper.XML.Writer.TimestampWriter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of the dispatcher interface.
 * 
 */
public class XMLDispatcher implements IXMLDispatcher
{
	/**
	 * Keys are Class.getName() values, so primitive int is stored under "int" and Integer under
	 * "java.lang.Integer"; each needs its own entry.
	 */
	private final Map<String, IReader> readers = new HashMap<String, IReader>();
	private final Map<String, IWriter> writers = new HashMap<String, IWriter>();
	private final Map<String, ICreator> creators = new HashMap<String, ICreator>();

	/**
	 * Created once when the class loads; registering a handler on this shared instance changes
	 * lookups for every caller that uses it.
	 */
	private static final IXMLDispatcher DEFAULT_DISPATCHER = new XMLDispatcher();


	/**
	 * Gets the internal default instance of this dispatcher.
	 * @return The default dispatcher instance.
	 */
	public static IXMLDispatcher getDefaultXMLDispatcher()
	{
		return DEFAULT_DISPATCHER;
	}


	/**
	 * Creates a new configured dispatcher.
	 */
	public XMLDispatcher()
	{
		/* register writers */
		registerWriters();

		/* register readers */
		registerReaders();

		/* register creators */
		registerCreators();
	}


	/**
	 * Registers the standard creators.
	 */
	private void registerCreators()
	{
		DefaultCreator creator = new DefaultCreator();

		registerCreator(Object.class, creator);

		// Boolean.TYPE and the other TYPE constants are the primitive classes. A primitive has no
		// superclass, so its lookup can never fall back to Object and needs an explicit entry.
		registerCreator(Boolean.TYPE, creator);
		registerCreator(Double.TYPE, creator);
		registerCreator(Float.TYPE, creator);
		registerCreator(Integer.TYPE, creator);
		registerCreator(Long.TYPE, creator);
		registerCreator(Short.TYPE, creator);
		registerCreator(Character.TYPE, creator);
		registerCreator(Byte.TYPE, creator);
		registerCreator(Boolean.class, creator);
		registerCreator(Double.class, creator);
		registerCreator(Float.class, creator);
		registerCreator(Integer.class, creator);
		registerCreator(Long.class, creator);
		registerCreator(Short.class, creator);
		registerCreator(Character.class, creator);
		registerCreator(Byte.class, creator);

		registerCreator(String.class, creator);
		registerCreator(Date.class, creator);
	}


	/**
	 * Registers the standard readers.
	 */
	private void registerReaders()
	{
		/* primitives different than string must be known */
		BasicReader reader = new BasicReader();

		// Fallback for any class type without a closer match, since the superclass walk in the
		// lookup ends at Object.
		registerReader(Object.class, reader);

		registerReader(Boolean.TYPE, new PrimitiveBooleanReader());
		registerReader(Double.TYPE, new PrimitiveDoubleReader());
		registerReader(Float.TYPE, new PrimitiveFloatReader());
		registerReader(Integer.TYPE, new PrimitiveIntReader());
		registerReader(Long.TYPE, new PrimitiveLongReader());
		registerReader(Short.TYPE, new PrimitiveShortReader());
		registerReader(Character.TYPE, new PrimitiveCharReader());
		registerReader(Byte.TYPE, new PrimitiveByteReader());
		registerReader(Boolean.class, new PrimitiveBooleanReader());
		registerReader(Double.class, new PrimitiveDoubleReader());
		registerReader(Float.class, new PrimitiveFloatReader());
		registerReader(Integer.class, new PrimitiveIntReader());
		registerReader(Long.class, new PrimitiveLongReader());
		registerReader(Short.class, new PrimitiveShortReader());
		registerReader(Character.class, new PrimitiveCharReader());
		registerReader(Byte.class, new PrimitiveByteReader());

		// Date is matched for its subclasses too: a class extending Date finds this reader before
		// the walk reaches Object.
		registerReader(String.class, new StringReader());
		registerReader(Date.class, new TimestampReader());
	}


	/**
	 * Registers the standard writers.
	 */
	private void registerWriters()
	{
		/* default writer */
		BasicWriter writer = new BasicWriter();

		registerWriter(Object.class, writer);

		registerWriter(Boolean.TYPE, writer);
		registerWriter(Double.TYPE, writer);
		registerWriter(Float.TYPE, writer);
		registerWriter(Integer.TYPE, writer);
		registerWriter(Long.TYPE, writer);
		registerWriter(Short.TYPE, writer);
		registerWriter(Character.TYPE, writer);
		registerWriter(Byte.TYPE, writer);
		registerWriter(Boolean.class, writer);
		registerWriter(Double.class, writer);
		registerWriter(Float.class, writer);
		registerWriter(Integer.class, writer);
		registerWriter(Long.class, writer);
		registerWriter(Short.class, writer);
		registerWriter(Character.class, writer);
		registerWriter(Byte.class, writer);

		registerWriter(String.class, writer);
		registerWriter(Date.class, new TimestampWriter());
	}


	@Override
	public void registerWriter(final Class<?> c, final IWriter writer)
	{
		// Two classes with the same name from different class loaders share one key, so the later
		// registration wins.
		this.writers.put(c.getName(), writer);
	}


	@Override
	public IWriter getWriter(final Class<?> c)
	{
		// At each step the lookup checks the class name, then the interfaces that class declares
		// directly, then moves to its superclass. A class implementing a registered interface
		// therefore gets that handler ahead of one registered for its superclass. An interface
		// type with no entry for itself or its direct superinterfaces yields null, because an
		// interface has no superclass.
		return Utils.lookupObjectFor(c, this.writers);
	}


	@Override
	public void registerReader(final Class<?> c, final IReader reader)
	{
		this.readers.put(c.getName(), reader);
	}


	@Override
	public IReader getReader(final Class<?> c)
	{
		return Utils.lookupObjectFor(c, this.readers);
	}


	@Override
	public void registerCreator(final Class<?> c, final ICreator creator)
	{
		this.creators.put(c.getName(), creator);
	}


	@Override
	public ICreator getCreator(final Class<?> c)
	{
		return Utils.lookupObjectFor(c, this.creators);
	}
}
