/*
 * Builds a German-language calendar for the year given as the single argument and prints it to
 * standard output as HTML; printCSV offers a semicolon-separated layout. createHolidays fills the
 * shared static holidays list with three kinds of dates: fixed dates, dates offset from Easter
 * Sunday, and Sundays found by walking back from a fixed day. Each print method steps one Calendar
 * through every day of the year and asks getHoliday for up to two entries per date. getHoliday
 * removes each entry it returns, so printing uses up the list and createHolidays must run first.
 */
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

public class Kalender
{
	/**
	 * With any argument count other than one, the usage line is printed and the process exits with
	 * status 1. An argument that is not an integer leaves year at the current calendar year.
	 */
	public static void main(String[] args)
	{
		if (args.length != 1)
		{
			System.err.println("Syntax: java Kalender <jahr>");
			System.exit(1);
		}

		// Jahr
		int year = new GregorianCalendar().get(Calendar.YEAR);
		try
		{
			year = Integer.parseInt(args[0]);
		}
		catch (NumberFormatException exc)
		{
		}

		createHolidays(year);

		printHTML(year, new GregorianCalendar());
	}

	/**
	 * Builds the table as 32 text rows in a Vector. Row 0 holds the month headings and row n holds
	 * day n of every month. Each month adds three cells per row (day number, weekday, holiday
	 * names), so the months sit side by side as column groups.
	 */
	public static void printCSV(int year, GregorianCalendar cal)
	{
		System.out.println("Jahreskalender " + year);

		Vector months = new Vector();

		for (int i = 0; i < 32; ++i)
			months.add("");

		int lastmonth = Calendar.JANUARY;

		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.DAY_OF_YEAR, 1);

		{
			String str = (String)months.get(0);
			// January's heading is written before the loop because the month-change check below
			// fires only when the month differs from lastmonth, which starts at January.
			months.set(0, str + ";;" + getMonthString(cal) + ";");
		}

		int i;
		int max = 365;

		// The bound becomes 366 in leap years so that December 31 is reached; each DAY_OF_YEAR
		// from 1 to max maps to one date of the year.
		if (cal.isLeapYear(year))
			++max;

		for (i = 1; i <= max; ++i)
		{
			cal.set(Calendar.DAY_OF_YEAR, i);

			if (cal.get(Calendar.MONTH) != lastmonth)
			{
				lastmonth = cal.get(Calendar.MONTH);

				{
					String str = (String)months.get(0);
					months.set(0, str + ";;" + getMonthString(cal) + ";");
				}
			}

			Holiday holiday = getHoliday(cal);
			String name = "";

			if (holiday != null)
				name = holiday.name;

			// A second holiday on the same date is appended after " / ", as in printHTML.
			holiday = getHoliday(cal);

			if (holiday != null)
				name += " / " + holiday.name;

			// Example: in a non-leap year February 28 is the month's last day, so rows 29 to 31
			// each get ";;;" and March's cells stay in the same columns on every row.
			String str = (String)months.get(cal.get(Calendar.DAY_OF_MONTH));
			months.set(cal.get(Calendar.DAY_OF_MONTH), str + cal.get(Calendar.DAY_OF_MONTH) +
			  ";" + getWeekDayString(cal) + ";" + name + ";");

			// Days that this month lacks get empty cells, so later months keep their columns.
			if (cal.get(Calendar.DAY_OF_MONTH) == cal.getActualMaximum(Calendar.DAY_OF_MONTH))
				for (int d = cal.get(Calendar.DAY_OF_MONTH) + 1; d < 32; ++d)
					months.set(d, months.get(d) + ";;;");
		}

		for (i = 0; i < 32; ++i)
		{
			System.out.println(months.get(i));
		}
	}

	/**
	 * Writes one bordered outer table per half year. Each month is a cell holding an inner table
	 * with one row per day: day number, weekday and holiday names.
	 */
	public static void printHTML(int year, GregorianCalendar cal)
	{
		String title = "Jahreskalender " + year;

		System.out.println("<html>");
		System.out.println("<head>");
		System.out.println("<title>" + title + "</title>");
		System.out.println("<style type=\"text/css\">");
		System.out.println(".border { border: 1px solid black; }");
		System.out.println("td { font-size: 10pt; }");
		System.out.println("h1 { margin: 0pt; text-align: center; }");
		System.out.println("</style>");
		System.out.println("</head>");
		System.out.println("<body>");

		System.out.println("<h1>" + title + "</h1>");

		int lastmonth = Calendar.JANUARY;

		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.DAY_OF_YEAR, 1);

		System.out.println("<table width=\"100%\" class=\"border\">");
		System.out.println("<tr><td valign=\"top\">");
		System.out.println("<table>");

		System.out.println("<tr><th colspan=\"3\">" + getMonthString(cal) + "</th></tr>");

		int i;
		int max = 365;

		if (cal.isLeapYear(year))
			++max;

		for (i = 1; i <= max; ++i)
		{
			cal.set(Calendar.DAY_OF_YEAR, i);

			if (cal.get(Calendar.MONTH) != lastmonth)
			{
				lastmonth = cal.get(Calendar.MONTH);

				// The previous month's inner table and cell are closed before the next month
				// opens. The closing tags after the loop do the same for December and the outer
				// table.
				System.out.println("</table>");
				System.out.println("</td>\n");

				// The year is split into two tables, January to June and July to December, each with
				// its own heading.
				if (lastmonth == Calendar.JULY)
				{
					System.out.println("</tr></table>\n\n");
					System.out.println("<h1>" + title + "</h1>");
					System.out.println("<table width=\"100%\" class=\"border\"><tr>");
				}

				System.out.println("<td valign=\"top\">");
				System.out.println("<table>");

				System.out.println("<tr><th colspan=\"3\">" + getMonthString(cal) + "</th></tr>");
			}

			// A plain weekday stays white, and the non-breaking space keeps its name cell from
			// being empty.
			String color = "white";
			String width = "200";
			String name = "&nbsp;";

			Holiday holiday = getHoliday(cal);

			if (holiday != null)
			{
				color = holiday.bgcolor;
				name = holiday.name;
			}

			// The second entry replaces the color only if the first left it white. Example: when
			// December 24 is a Sunday, Heiligabend (white) comes first and 4. Advent (gray)
			// second, giving gray and "Heiligabend / 4. Advent". At most two entries per date are
			// shown; a third stays in the list.
			holiday = getHoliday(cal);

			if (holiday != null)
			{
				if (color.equals("white"))
					color = holiday.bgcolor;

				name += " / " + holiday.name;
			}

			// Saturdays and Sundays are gray whatever the holiday entries set.
			if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
			  || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
				color = "gray";

			System.out.println("<tr><td class=\"border\" align=\"right\" bgcolor=\""
			  + color + "\">" + cal.get(Calendar.DAY_OF_MONTH)+ "</td>"
			  + "<td class=\"border\" bgcolor=\"" + color + "\">"
			  + getWeekDayString(cal) + "</td>"
			  + "<td class=\"border\" width=\"" + width + "\" bgcolor=\"" + color + "\">"
			  + name + "</td></tr>");
		}

		System.out.println("</table>");
		System.out.println("</td>\n");

		System.out.println("</tr></table>");

		System.out.println("</body>");
		System.out.println("</html>");
	}

	/**
	 * Maps DAY_OF_WEEK to a two-letter German abbreviation, with Sunday as "So".
	 */
	public static String getWeekDayString(Calendar cal)
	{
		switch (cal.get(Calendar.DAY_OF_WEEK))
		{
			case Calendar.SUNDAY: return "So";
			case Calendar.MONDAY: return "Mo";
			case Calendar.TUESDAY: return "Di";
			case Calendar.WEDNESDAY: return "Mi";
			case Calendar.THURSDAY: return "Do";
			case Calendar.FRIDAY: return "Fr";
			case Calendar.SATURDAY: return "Sa";
		}

		return null;
	}

	/**
	 * Maps the 0-based Calendar.MONTH field to the German month name.
	 */
	public static String getMonthString(Calendar cal)
	{
		switch (cal.get(Calendar.MONTH))
		{
			case Calendar.JANUARY: return "Januar";
			case Calendar.FEBRUARY: return "Februar";
			case Calendar.MARCH: return "März";
			case Calendar.APRIL: return "April";
			case Calendar.MAY: return "Mai";
			case Calendar.JUNE: return "Juni";
			case Calendar.JULY: return "Juli";
			case Calendar.AUGUST: return "August";
			case Calendar.SEPTEMBER: return "September";
			case Calendar.OCTOBER: return "Oktober";
			case Calendar.NOVEMBER: return "November";
			case Calendar.DECEMBER: return "Dezember";
		}

		return null;
	}

	/**
	 * Each match is removed from the list, so each print calls this twice per day to find a second
	 * holiday on the same date. After one print pass only unvisited dates remain, so
	 * createHolidays must run before printing, and a second print finds no holidays.
	 */
	public static Holiday getHoliday(Calendar cal)
	{
		// gefundene Feiertage werden entfernt, damit ein weiterer am selben Tag gefunden werden kann
		for (int i = 0; i < holidays.size(); ++i)
		{
			Holiday holiday = (Holiday)holidays.get(i);

			// Only month and day of month are compared; entries carry no year. When two entries
			// share a date, the one createHolidays added earlier is returned first.
			if (cal.get(Calendar.MONTH) == holiday.month
			  && cal.get(Calendar.DAY_OF_MONTH) == holiday.day)
			{
				// Returning right after remove keeps the index shift from the removal from
				// affecting the loop.
				return (Holiday)holidays.remove(i);
			}
		}

		return null;
	}

	/**
	 * Appends to the static list without clearing it. A second call leaves every date listed
	 * twice, and printing would then show, for example, "Neujahr / Neujahr". The boolean passed to
	 * Holiday chooses a gray or a white background.
	 */
	public static void createHolidays(int year)
	{
		// Feiertage

		holidays.add(new Holiday(Calendar.JANUARY,            1, "Neujahr", true));
		holidays.add(new Holiday(Calendar.JANUARY,            6, "Erscheinungsfest", true));

		holidays.add(new Holiday(Calendar.FEBRUARY,          14, "Valentinstag", false));
		holidays.add(new Holiday(Calendar.MAY,                1, "Tag der Arbeit", true));
		holidays.add(new Holiday(Calendar.OCTOBER,            3, "Tag der dt. Einheit", true));
		holidays.add(new Holiday(Calendar.OCTOBER,           31, "Reformationstag", false));
		holidays.add(new Holiday(Calendar.NOVEMBER,           1, "Allerheiligen", true));

		holidays.add(new Holiday(Calendar.DECEMBER,          24, "Heiligabend", false));
		holidays.add(new Holiday(Calendar.DECEMBER,          25, "1. Weihnachtstag", true));
		holidays.add(new Holiday(Calendar.DECEMBER,          26, "2. Weihnachtstag", true));
		holidays.add(new Holiday(Calendar.DECEMBER,          31, "Silvester", false));

		// Ostersonntag

		int lunarCycle = year % 19;
		int century = year / 100;
		// fullMoon and paschalMoon count the days from March 21 to the full moon, moonWeekday is the
		// weekday of the paschal full moon (0 for Sunday).
		int fullMoon = (century - century / 4 - (8 * century + 13) / 25 + 19 * lunarCycle + 15) % 30;
		// Subtracts 1 when fullMoon is 29, and when fullMoon is 28 with lunarCycle above 10; for any
		// other fullMoon paschalMoon equals fullMoon.
		int paschalMoon = fullMoon
		  - (fullMoon / 28) * (1 - (29 / (fullMoon + 1)) * ((21 - lunarCycle) / 11));
		int moonWeekday = (year + year / 4 + paschalMoon + 2 - century + century / 4) % 7;
		// (paschalMoon - moonWeekday + 40) / 44 is 1 exactly when paschalMoon - moonWeekday is at
		// least 4, that is, when the March date paschalMoon - moonWeekday + 28 would pass 31. The
		// difference lies in -6..28, so em is only 3 or 4, and ed falls between March 22 and April
		// 25.
		int em = 3 + (paschalMoon - moonWeekday + 40) / 44;
		// Example for year 2000: lunarCycle 5, century 20, fullMoon 29, paschalMoon 28, moonWeekday 2,
		// em 4, ed 23, giving April 23. em is a 1-based month (3 or 4), hence em-1 below.
		int ed = paschalMoon - moonWeekday + 28 - 31 * (em / 4);

		holidays.add(new Holiday(em-1, ed, "Ostersonntag", true));

		// cal starts at Easter Sunday. The later entries step it with add, which rolls over month
		// ends.
		GregorianCalendar cal = new GregorianCalendar(year, em-1, ed);

		cal.add(Calendar.DAY_OF_YEAR, 1);
		holidays.add(new Holiday(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
		  "Ostermontag", true));

		// These two steps undo the +1 and then go back two more days, so Karfreitag lies at Easter
		// minus 2.
		cal.add(Calendar.DAY_OF_YEAR, -1);

		cal.add(Calendar.DAY_OF_YEAR, -2);
		holidays.add(new Holiday(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
		  "Karfreitag", true));

		// Resets to Easter Sunday. The following steps add up to +39 (Christi Himmelfahrt), +49,
		// +50 and +60 days. Example for 2000: April 23 plus 39 days gives June 1.
		cal.set(year, em-1, ed);

		cal.add(Calendar.DAY_OF_YEAR, 39);
		holidays.add(new Holiday(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
		  "Christi Himmelfahrt", true));

		cal.add(Calendar.DAY_OF_YEAR, 10);
		holidays.add(new Holiday(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
		  "Pfingstsonntag", true));

		cal.add(Calendar.DAY_OF_YEAR, 1);
		holidays.add(new Holiday(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
		  "Pfingstmontag", true));

		cal.add(Calendar.DAY_OF_YEAR, 10);
		holidays.add(new Holiday(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
		  "Fronleichnam", true));

		// Carnival days are counted back from Easter: -48, -47 and -46. Example for 2000: April 23
		// minus 46 days gives Aschermittwoch on March 8.
		cal.set(year, em-1, ed);

		cal.add(Calendar.DAY_OF_YEAR, -48);
		holidays.add(new Holiday(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
		  "Rosenmontag", false));

		cal.add(Calendar.DAY_OF_YEAR, 1);
		holidays.add(new Holiday(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
		  "Fastnacht", false));

		cal.add(Calendar.DAY_OF_YEAR, 1);
		holidays.add(new Holiday(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
		  "Aschermittwoch", false));

		// The walk back includes December 24 itself, so a Sunday December 24 is the fourth Advent.
		// The earlier Advents follow in 7-day steps back.
		cal.set(year, Calendar.DECEMBER, 24);

		while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
			cal.add(Calendar.DAY_OF_YEAR, -1);

		holidays.add(new Holiday(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
		  "4. Advent", true));

		cal.add(Calendar.DAY_OF_YEAR, -7);
		holidays.add(new Holiday(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
		  "3. Advent", true));

		cal.add(Calendar.DAY_OF_YEAR, -7);
		holidays.add(new Holiday(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
		  "2. Advent", true));

		cal.add(Calendar.DAY_OF_YEAR, -7);
		holidays.add(new Holiday(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
		  "1. Advent", true));

		// Walking back from the month's last day stops at the first Sunday, at most six steps,
		// which is the last Sunday of March. The same walk from October 31 below finds the last
		// Sunday of October.
		cal.set(year, Calendar.MARCH, 31);

		while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
			cal.add(Calendar.DAY_OF_YEAR, -1);

		holidays.add(new Holiday(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
		  "Sommerzeitbeginn", false));

		cal.set(year, Calendar.OCTOBER, 31);

		while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
			cal.add(Calendar.DAY_OF_YEAR, -1);

		holidays.add(new Holiday(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
		  "Sommerzeitende", false));
	}

	/**
	 * Raw Vector of Holiday entries, filled by createHolidays and emptied by getHoliday. Its order
	 * decides which of two same-date entries is shown first.
	 */
	public static Vector holidays = new Vector();

	/**
	 * One calendar entry. It holds a 0-based Calendar month, a day of month and a name; bgcolor is
	 * "gray" when the constructor's flag is true and "white" otherwise.
	 */
	private static class Holiday
	{
		Holiday(int month, int day, String name, boolean holiday)
		{
			this.month = month;
			this.day = day;
			this.name = name;
			this.bgcolor = holiday ? "gray" : "white";
		}

		int month, day;
		String name, bgcolor;
	}
}
