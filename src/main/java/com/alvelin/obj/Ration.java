/*
 * Filled by AlveLinManager.fetchConfig; nid and type are required, the rest default to 0, empty or
 * false, and a zero weight is reached only by rollover.
 */
package com.alvelin.obj;

/**
 * One network's entry in the app key's settings: the network type picks the adapter, the weight
 * its share of rotations and the priority its place in the rollover.
 */
public class Ration {
	public String nid;
	public int type;
	public double weight;
	public int priority;
	public String key;
	public String key2;
	public boolean testmodel;
}
