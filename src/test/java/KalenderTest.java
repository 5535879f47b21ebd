/*
 * Runs Kalender with System.out redirected into a buffer, then checks the printed HTML table or
 * CSV lines for titles, weekday cells and holiday names. The holiday collection is static, so it
 * is emptied before each test, and printsCsv fills it with createHolidays before calling printCSV.
 * row locates a month's header and matches that day's row after it. The syntax test starts a
 * separate JVM from target/classes to read its exit status.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

public class KalenderTest
{
	@Before
	public void clearHolidays()
	{
		// Keeps holidays from an earlier test from leaking into the next one.
		Kalender.holidays.clear();
	}

	private static String capture(Runnable job)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// UTF-8 on both sides keeps month names such as März intact.
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try
		{
			job.run();
		}
		finally
		{
			// Restoring in finally leaves System.out usable even when the job throws.
			System.setOut(out);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	private static String html(String year)
	{
		return capture(() -> Kalender.main(new String[] {year}));
	}

	/** The printed row of that day in that month's table. */
	private static String row(String html, String month, int day)
	{
		// Searching only after the month header makes the first matching row belong to that month.
		String rest = html.substring(html.indexOf(">" + month + "</th>"));
		// Because . does not cross line breaks, the match ends at the last </tr> on the day's
		// line.
		Matcher m = Pattern.compile("<tr><td[^>]*>" + day + "</td>.*</tr>").matcher(rest);
		assertTrue(month + " " + day, m.find());
		return m.group();
	}

	@Test
	public void printsHtmlCalendar()
	{
		String out = html("2024");

		assertTrue(out.contains("<title>Jahreskalender 2024</title>"));
		// The -1 limit keeps trailing empty pieces, so pieces minus one counts occurrences: two
		// headings give three pieces.
		assertEquals(2, out.split("<h1>Jahreskalender 2024</h1>", -1).length - 1);
		assertTrue(row(out, "Januar", 13).contains("bgcolor=\"gray\">Sa</td>"));
		assertTrue(row(out, "Januar", 2).contains("bgcolor=\"white\">Di</td>"));
		assertTrue(row(out, "März", 31).contains(">Ostersonntag / Sommerzeitbeginn</td>"));
	}

	@Test
	public void wrongArgumentCountPrintsSyntax() throws Exception
	{
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
		  "-cp", "target/classes", "Kalender").start();
		// Stderr is read to its end before waitFor.
		String err = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);

		assertEquals(1, process.waitFor());
		assertTrue(err.contains("Syntax: java Kalender <jahr>"));
	}

	@Test
	public void yearNotANumberPrintsCurrentYear()
	{
		int year = new GregorianCalendar().get(Calendar.YEAR);

		assertTrue(html("abc").contains("<title>Jahreskalender " + year + "</title>"));
	}

	@Test
	public void printsCsv()
	{
		Kalender.createHolidays(2023);
		// lines[0] is the title and lines[1] the month header, so day d is at lines[d+1]: day 24
		// is lines[25] and day 31 is lines[32].
		String[] lines = capture(() -> Kalender.printCSV(2023, new GregorianCalendar())).split("\r?\n");

		assertEquals("Jahreskalender 2023", lines[0]);
		assertEquals(";;Januar;;;Februar;;;März;;;April;;;Mai;;;Juni;;;Juli;;;August;;;September;;;"
		  + "Oktober;;;November;;;Dezember;", lines[1]);
		assertTrue(lines[2].startsWith("1;So;Neujahr;1;Mi;;"));
		assertEquals("31;Di;;;;;31;Fr;;;;;31;Mi;;;;;31;Mo;;31;Do;;;;;31;Di;Reformationstag;;;;"
		  + "31;So;Silvester;", lines[32]);
		assertTrue(lines[25].endsWith("24;So;Heiligabend / 4. Advent;"));
	}

	@Test
	public void feastsCountedFromEaster()
	{
		String out = html("2024");

		assertTrue(row(out, "Februar", 12).contains(">Rosenmontag</td>"));
		assertTrue(row(out, "März", 29).contains(">Karfreitag</td>"));
		assertTrue(row(out, "April", 1).contains(">Ostermontag</td>"));
		assertTrue(row(out, "Mai", 9).contains(">Christi Himmelfahrt</td>"));
		assertTrue(row(out, "Mai", 20).contains(">Pfingstmontag</td>"));
		assertTrue(row(out, "Mai", 30).contains(">Fronleichnam</td>"));
	}

	@Test
	public void easterWhenFullMoonIs28AndLunarCycleAbove10()
	{
		String out = html("2049");

		assertTrue(row(out, "April", 18).contains(">Ostersonntag</td>"));
		assertTrue(row(out, "April", 16).contains(">Karfreitag</td>"));
	}

	@Test
	public void sundaysCountedBackFromFixedDates()
	{
		String out = html("2023");

		// 24 December 2023 is a Sunday, so it is also the fourth Advent, and the first Advent
		// falls three weeks earlier on 3 December.
		assertTrue(row(out, "Dezember", 24).contains(">Heiligabend / 4. Advent</td>"));
		assertTrue(row(out, "Dezember", 3).contains(">1. Advent</td>"));
		assertTrue(row(out, "März", 26).contains(">Sommerzeitbeginn</td>"));
		assertTrue(row(out, "Oktober", 29).contains(">Sommerzeitende</td>"));
	}
}
