package net.dralaro.storage;

/**
 * Raw config strings, set in Main.onEnable and null before it runs.
 */
public class Data {

	//Lenguage
	public static String lenguage;
	//Item On Jon
	public static String itemonjoin;
}
