/*
 * Plain public-field holder for one forecast day; every value, numbers included, is kept as a
 * String, and unset fields are null.
 */
package com.renretro.zview.notification;

/**
 * One forecast entry; temperatures are Kelvin text until the locator formats a copy.
 */
public class WeatherItem {

	public String date;
	public String temperature;
	public String weatherId;
	public String dayOfWeek;
	public String description;
	public String icon;
	public String maxTemperature;
	public String minTemperature;
}
