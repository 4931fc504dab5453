/*
 * Pairs a Vector of items with a weight and count; clear swaps in an empty Vector, keeping both.
 */
package hello;

import java.util.Vector;

public final class WeightedGroup
{
	public Vector items;
	public float weight;
	public int count;
	
	public WeightedGroup(float weight, int noOfItems)
	{
		items = new Vector();
		this.weight = 1.0f;
		
		this.weight = weight;
		this.count = noOfItems;
	}
	public final void clear()
	{
		items = new Vector();
	}
}
