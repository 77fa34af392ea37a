/*
 * Computes welcome-screen values: the largest and smallest days left across a license's baskets
 * for one version, a string with spaces written as %20, and the parent directory name of a file
 * path, optionally with that directory's own parent path.
 */
package eu.zenladex.gui.perspective.internal;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSetMultimap;

import eu.zenladex.utils.exceptions.LicenseException;
import eu.zenladex.utils.license.ILicense;

import java.io.File;

public class WelcomeUtils {

	static final int MAX_DAYS = 365;

	public static int countMaxDaysLeft(ILicense license, String version) throws LicenseException {
		ImmutableSetMultimap<String, String> baskets = license.listBaskets();
		// Starting at 0 means the result is never negative and is 0 when there are no baskets.
		int maxLicenseLeft = 0;
		// find the max value 
		for (String basketName : baskets.keys()) {
			int basketLeft = license.getDaysLeft(basketName, version);
			maxLicenseLeft = (basketLeft > maxLicenseLeft) ?  basketLeft : maxLicenseLeft;
		}
		return maxLicenseLeft;
	}
	
	public static int countMinDaysLeft(ILicense license, String version) throws LicenseException {
		ImmutableSetMultimap<String, String> baskets = license.listBaskets();
		// find the min value 
		int minLicenseLeft = baskets.size() > 0 ? MAX_DAYS : 0;
		for (String basketName : baskets.keys()) {
			int basketLeft = license.getDaysLeft(basketName, version);
			minLicenseLeft = (basketLeft < minLicenseLeft) ?  basketLeft : minLicenseLeft;
		}
		return minLicenseLeft;
	}
	
	
	public static String urlEncodeForSpaces(char[] input){
	    StringBuffer result = new StringBuffer(input.length);
	    for(char element: input){
	        if(element == ' '){
	            result.append("%20");
	        } else{
	            result.append(element);
	        }
	    }
	    return result.toString();
	}
	
	public static String parseFileName(String fileName, boolean extended) {
        if (Strings.isNullOrEmpty(fileName)) {
            return Strings.nullToEmpty(null);
        }
        // With / as separator, "/ws/proj/a.txt" gives "proj", or "/ws/proj" when extended; the
        // path needs at least two separators.
        int index = fileName.lastIndexOf(File.separator);
        String subString = fileName.substring(0, index);
        int indexName = subString.lastIndexOf(File.separator);
        String worskpace = subString.substring(0, indexName);
        String name = subString.substring(indexName + 1);
        return extended ? worskpace + File.separator + name : name;
    }

}
