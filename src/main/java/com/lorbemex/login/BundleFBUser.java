/*
 * Holds the Facebook profile fields collected by DrarilioFBLogin after a successful login, so they
 * can travel as a Serializable intent extra back to the caller.
 */
package com.lorbemex.login;

import java.io.Serializable;

public class BundleFBUser implements Serializable{
	/**
	 * A fixed serialVersionUID keeps instances readable when the object is serialized into an
	 * Intent and read back, as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -2106366591L;
	
		protected String user_id;
		protected String user_name;
		protected String user_Birthday;
		protected String user_FirstName;
		protected String user_LastName;
		protected String user_Email;
		protected String user_MiddleName;
		protected String user_Username;
		protected String user_link;
		
	protected void setUserID(String id){
		user_id = id;
	}
	
	protected void setUserName(String name){
		user_name = name;
	}
	
	protected void setUserBirthday(String Birthday){
		user_Birthday = Birthday;
	}
	
	protected void setUserFirstName(String FirstName){
		user_FirstName = FirstName;
	}
	
	protected void setUserLink(String link){
		user_link = link;
	}
	
	protected void setUserMiddleName(String MiddleName){
		user_MiddleName = MiddleName;
	}
	
	protected void setUserUserName(String UserName){
		user_Username = UserName;
	}
	
	protected void setUserLastName(String LastName){
		user_LastName = LastName;
	}
	
	/**
	 * Takes Object and casts, so null is stored as null but any non-String argument throws
	 * ClassCastException.
	 */
	protected void setUserEmail(Object Email){
		user_Email = (String) Email;
	}
}
