/*
 * Finds an Achievement whose toString matches the name case-insensitively, or returns null.
 */
package me.telretec.limitachievements.utils;

import org.bukkit.Achievement;

public class Utils {
    
    public static Achievement getAchievement(String name){
    	
    	for(Achievement achieve : Achievement.values()){
    		if(achieve.toString().equalsIgnoreCase(name))return achieve;
    	}
    	
    	return null;
    }

}
