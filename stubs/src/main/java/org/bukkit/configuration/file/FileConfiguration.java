// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfiguration: top-level keys only.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class FileConfiguration {

	protected final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public abstract void load(Reader reader) throws IOException;

	public abstract void save(Writer writer) throws IOException;

	public void load(File file) throws IOException {
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			load(reader);
		}
	}

	public void save(File file) throws IOException {
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			save(writer);
		}
	}

	public boolean contains(String path) {
		return values.containsKey(path);
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}

	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = values.get(path);
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				if (item != null) {
					list.add(item.toString());
				}
			}
		}
		return list;
	}

	/**
	 * A path is one whole top-level key here; Bukkit splits dotted paths into nested sections.
	 */
	public void set(String path, Object value) {
		if (value == null) {
			values.remove(path);
		} else {
			values.put(path, value);
		}
	}

	/**
	 * The deep flag is ignored and the live key set is returned, whereas Bukkit builds a new set
	 * that includes nested paths when deep is true.
	 */
	public Set<String> getKeys(boolean deep) {
		return values.keySet();
	}
}
