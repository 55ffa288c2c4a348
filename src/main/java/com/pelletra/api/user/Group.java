package com.pelletra.api.user;

import java.util.ArrayList;

/**
 * Named group holding its users in insertion order; duplicates are allowed.
 */
public class Group extends UserObject {
	
	//------------------
    //Attributes
	//------------------
	private String groupName = null;
    private ArrayList groupUsers = null;
	    
	    //------------------
	    //Constructors
		//------------------
	    public Group(String name){
	        groupName = name;
	        groupUsers = new ArrayList();    
	    }
	    
	     //------------------
	     //METHODS
	     //------------------
	     public void addUser(User newUser){
	        groupUsers.add(newUser);
	    }

		/**
		 * @return the groupName
		 */
		public String getGroupName() {
			return groupName;
		}

		/**
		 * @param groupName the groupName to set
		 */
		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		/**
		 * @return the groupUsers
		 */
		public ArrayList getGroupUsers() {
			// Returns the live list, so callers' changes affect this group.
			return groupUsers;
		}

		
		/**
		 * @param groupUsers the groupUsers to set
		 */
		public void setGroupUsers(ArrayList groupUsers) {
			// Accepts null, after which addUser throws NullPointerException.
			this.groupUsers = groupUsers;
		}
	    


}
