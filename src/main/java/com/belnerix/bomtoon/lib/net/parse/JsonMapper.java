/*
 * Keeps one shared Jackson ObjectMapper that ignores unknown JSON properties, plus helpers that
 * read JSON into a String map or a given class and return null on failure.
 */
package com.belnerix.bomtoon.lib.net.parse;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.MapType;
import com.fasterxml.jackson.databind.type.SimpleType;

import java.util.Map;

public class JsonMapper
{
	private static ObjectMapper mapper;
	/**
	 * Synchronized so that only one mapper is created, and it is configured before any caller gets
	 * it.
	 */
	public synchronized static final ObjectMapper getMapper()
	{
		if(mapper == null)
		{
			mapper = new ObjectMapper();
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		}
		return mapper;
	}
	
	// Returns null when the string cannot be parsed
	public static final Map<String, String> parseStringMap(String jsonString)
	{
		Map<String, String> map = null;
		try
		{
			Class clazz = Map.class;
			SimpleType ct = SimpleType.construct(String.class);
			MapType mt = MapType.construct(clazz, ct, ct);
			// Input that is not a JSON object of string-readable values, or any read failure,
			// leaves map null.
			map = getMapper().readValue(jsonString, mt);
		}
		catch(Exception e)
		{
			
		}
		return map;
	}

	public static final <T> T parseObject(String jsonString, Class<T> clazz)
	{
		T obj = null;
		try
		{
			// Unknown fields are skipped by the mapper's configuration; any other failure prints
			// the stack trace and returns null.
			obj = getMapper().readValue(jsonString, clazz);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return obj;
	}
}
