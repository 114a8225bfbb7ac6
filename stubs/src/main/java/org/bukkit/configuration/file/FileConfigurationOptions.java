// Stand-in for the Bukkit API: options of a config file.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
	private String header;

	public String header() {
		return header;
	}

	/** Written as "# " lines at the top of the file. */
	public FileConfigurationOptions header(String header) {
		this.header = header;
		return this;
	}

	/** This stand-in keeps no default values, so there are none to copy. */
	public FileConfigurationOptions copyDefaults(boolean value) {
		return this;
	}
}
