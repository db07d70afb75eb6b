package com.ralsavik.cmlibrary;

import java.util.HashMap;

public class CacheKeyGenerator {
	public String createKeyUsingRequestData(RequestData requestData)
	{
		String getData = createKeyUsingNSDictionary(requestData.getData);
		String putData = requestData.putData;
		String postData = createKeyUsingNSDictionary(requestData.postData);
		String files = createKeyUsingNSDictionary(requestData.files);
		// putData is appended unchanged. A null field adds the text "null" to the key. Each part
		// after the GET query is marked, so a parameter sent as GET data and as POST data or
		// files gives two keys.
		return requestData.baseURL + requestData.webServiceURL + getData + "|post" + postData + "|put" + putData + "|files" + files;
		
	}
	
	/**
	 * Pairs come out in HashMap iteration order. A null map gives "", and a null value throws
	 * NullPointerException.
	 */
	public String createKeyUsingNSDictionary(HashMap<String, Object> dictionary)
	{
		String key = "";
		if(dictionary != null)
		{
			int i = 0;
			key = "?";
			// builds a query string of the form ?k1=v1&k2=v2
			for (String name : dictionary.keySet()) 
			{
				if(i ==0)
					key = key + name + "=" + dictionary.get(name).toString();
				else
					key = key + "&" + name + "=" + dictionary.get(name).toString();
			    i++;
			}
		}
		
		return key;
	}

}
