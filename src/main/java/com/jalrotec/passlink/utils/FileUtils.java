/*
 * Keeps the history newest first. addLinkToStorage reads the whole list, puts the link at index 0,
 * and writes the whole file back. Reading never throws outward: a missing or unreadable file gives
 * an empty list.
 */
package com.jalrotec.passlink.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrotec.passlink.datamodel.Link;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the link history as JSON in a file of the app's own storage.
 */
public class FileUtils {

	private File file;
	
	public FileUtils(Context context) {
		file = new File(context.getFilesDir(), "links.json");
	}
	
	public List<Link> readList() {
		List<Link> list = null;
		try {
			Reader reader = new FileReader(file);
			// Gson returns null for an empty file, which the return below turns into an empty
			// list.
			list = new Gson().fromJson(reader, new TypeToken<ArrayList<Link>>() {}.getType());
			reader.close();
		}
		catch (Exception e) {
			// Nothing stored yet
		}
		return list != null ? list : new ArrayList<Link>();
	}
	
	public void saveList(List<Link> list) {
		try {
			Writer writer = new FileWriter(file);
			new Gson().toJson(list, writer);
			writer.close();
		}
		catch (Exception e) {
			// Write errors are only printed, so callers get no sign of them.
			e.printStackTrace();
		}
	}
	
	public void addLinkToStorage(Link link) {
		List<Link> list = readList();
		list.add(0, link);
		saveList(list);
	}
}
