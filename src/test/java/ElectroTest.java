/*
 * Checks that Electro renders only colours present in the table it was built with, and that two
 * successive frames differ.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ElectroTest
{
	@Test
	public void drawsTheFieldFromItsColourTable()
	{
		int w = 320, h = 200;
		int[] table = new int[w * h];
		Electro electro = new Electro(w, h, table);
		// The set is collected after the constructor has run, so it holds whatever the constructor
		// wrote into the table.
		Set<Integer> colours = new HashSet<Integer>();
		for (int c : table)
		{
			colours.add(c);
		}
		int[] first = new int[w * h];
		electro.render(first);
		for (int c : first)
		{
			assertTrue(colours.contains(c));
		}
		int[] second = new int[w * h];
		electro.render(second);
		assertFalse(Arrays.equals(first, second));
	}
}
