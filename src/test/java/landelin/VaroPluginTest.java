/*
 * Tests the Varo plug-in end to end by feeding console lines to a StandInServer and comparing the
 * text it prints. Before each test a fresh server starts on an empty plugins folder, with Admin
 * made op and Alex registered, so every test begins with Alex holding two lives. All output goes
 * into one buffer, which eingeben empties before each batch of lines. Some tests also read
 * config.yml back from the folder, or build a second server on the same folder to check what
 * survives a restart.
 */
package landelin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Drives the plug-in through the stand-in server, as the start command does.
 */
class VaroPluginTest {
	/**
	 * JUnit gives each test method a new empty folder, so no config written by one test reaches
	 * another.
	 */
	@TempDir
	File plugins;
	/**
	 * The PrintStream over this buffer is created with autoflush, so printed lines are in the
	 * buffer once each call returns.
	 */
	ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
	StandInServer server;

	@BeforeEach
	void starten() throws Exception {
		neustarten();
		// Alex must be registered after op, since register needs a permission that only ops hold
		// here; a second word starting with a slash makes the first word the sender.
		eingeben("op Admin", "Admin /varo register Alex");
	}

	void neustarten() throws Exception {
		// The new server loads its config from the same folder, which is how restarts are
		// simulated.
		server = new StandInServer(plugins, new PrintStream(ausgabe, true, UTF_8));
	}

	/** Runs the console lines and returns what they printed. */
	String eingeben(String... zeilen) {
		ausgabe.reset();
		for (String zeile : zeilen) server.line(zeile);
		return ausgabe.toString(UTF_8);
	}

	String config() throws Exception {
		// The path assumes the data folder named in plugin.yml is VaroPlugin.
		return Files.readString(new File(plugins, "VaroPlugin/config.yml").toPath());
	}

	@Test
	void aktivierenSchreibtConfigMitHeader() throws Exception {
		assertTrue(config().startsWith("# VaroPlugin - Config.yml > Be careful when changing things!\n"));
	}

	@Test
	void hinweisUndHilfe() {
		assertEquals("to Bob: [Varo] Type /varo help!\n", eingeben("Bob /varo"));
		assertTrue(eingeben("Admin /varo help").contains("to Admin:       /varo stats [player]\n"));
	}

	@Test
	void registrieren() throws Exception {
		assertEquals("to Admin: [Varo] Du hast Carl erfolgreich für das Varo Event registriert!\n", eingeben("Admin /varo register Carl"));
		// Each registered name appears in both sections, true under 2Leben and false under 1Leben,
		// with Alex first because starten registered him.
		assertTrue(config().contains("2Leben:\n  Alex: true\n  Carl: true\n1Leben:\n  Alex: false\n  Carl: false\n"));
		// A line without a slash is run as the console, so the reply goes to CONSOLE.
		assertTrue(eingeben("varo register Dora").contains("to CONSOLE: [Varo] Du hast Dora erfolgreich"));
	}

	@Test
	void statistiken() {
		assertTrue(eingeben("Admin /varo stats Alex").contains("Leben von Alex: 2."));
		assertTrue(eingeben("Admin /varo stats Carl").contains("Carl ist entweder raus oder hat nicht am Varo Event teilgenommen!"));
		// Even with a colour code in Alex's display name, stats without an argument must still
		// find his two lives.
		assertTrue(eingeben("op Alex", "nick Alex §cAlex", "Alex /varo stats").contains("to Alex: [Varo] Leben von Alex: 2."));
	}

	@Test
	void countdownAlle20Ticks() {
		eingeben("Admin /varo start");
		List<String> zeilen = new ArrayList<>();
		// Ticks 0 to 200 give 11 messages, one every 20 ticks: 10s at 0, 1s at 180 and the start
		// at 200.
		for (int tick = 0; tick <= 200; tick++) {
			ausgabe.reset();
			server.tick();
			if (ausgabe.size() > 0) zeilen.add(tick + " " + ausgabe.toString(UTF_8));
		}
		assertEquals(11, zeilen.size());
		assertEquals("0 broadcast: [Varo] Das Varo Event startet in 10s!\n", zeilen.get(0));
		assertEquals("180 broadcast: [Varo] Das Varo Event startet in 1s!\n", zeilen.get(9));
		assertEquals("200 broadcast: [Varo] Das Varo Event startet!\n", zeilen.get(10));
	}

	@Test
	void ersterTodKostetEinLebenZweiterBannt() {
		assertEquals("broadcast: [Varo] Alex hat ein Leben weniger!\nbroadcast: [Varo] Alex wurde von Bob getötet!\n", eingeben("nick Alex §cAlex", "kill Alex Bob"));
		assertTrue(eingeben("Admin /varo stats Alex").contains("Leben von Alex: 1."));
		// The ban line comes first because the server prints it directly, before the plug-in's
		// broadcasts.
		assertEquals("Banned Alex: Du bist raus!\nbroadcast: [Varo] Der Spieler Alex ist raus!\nbroadcast: [Varo] Alex wurde von Bob getötet!\n", eingeben("kill Alex Bob"));
	}

	@Test
	void lebenUeberstehenNeustart() throws Exception {
		// stop runs onDisable before the new server reads the folder; one kill then costs a life,
		// and after a second restart the next kill puts Alex out.
		eingeben("stop");
		neustarten();
		assertTrue(eingeben("kill Alex Bob").contains("Alex hat ein Leben weniger!"));
		eingeben("stop");
		neustarten();
		assertTrue(eingeben("kill Alex Bob").contains("Der Spieler Alex ist raus!"));
	}

	@Test
	void ohneRechtOderNameDieNutzung() {
		String nutzung = "/varo <help|stats [player]|register <player>|start>\n";
		assertEquals("to Bob: " + nutzung, eingeben("Bob /varo help"));
		// The usage line comes from plugin.yml and is shown whenever onCommand returns false, here
		// for a non-op and for register without a name.
		assertEquals("to Admin: " + nutzung, eingeben("Admin /varo register"));
	}

	@Test
	void todOhneSpielerOderUnregistriertKostetNichts() throws Exception {
		// A death without a killer, or of an unregistered player, keeps the default message and
		// costs no life.
		assertEquals("broadcast: Alex died\n", eingeben("kill Alex"));
		assertEquals("broadcast: Carl was slain by Bob\n", eingeben("kill Carl Bob"));
		assertTrue(config().contains("2Leben:\n  Alex: true\n"));
		assertFalse(config().contains("Carl"));
	}
}
