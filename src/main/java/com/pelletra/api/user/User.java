package com.pelletra.api.user;

/**
 * Plain holder of a user's name, password, type and add/delete permission flags.
 */
public class User extends UserObject  {
	//------------------
    //Attributes
	//------------------
	private String userName = null;
    /**
     * Stored and returned exactly as given; no hashing or checks are applied here.
     */
    private String userPass = null;
    private String userType = null;
    
    /**
     * All permission flags start false, so a new user may add or delete nothing until each flag is
     * set.
     */
    private boolean canAddLocations = false;
    private boolean canAddGroups = false;
    private boolean canAddMonitors = false;
    
    private boolean canDelLocations = false;
    private boolean canDelGroups = false;
    private boolean canDelMonitors = false;
    
    //------------------
    //Constructors
	//------------------
    public User(String userName){
        // Only the name is set; password and type stay null until their setters are called.
        this.userName = userName;
    }
    
     //------------------
    //METHODS
    //------------------

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the userPass
	 */
	public String getUserPass() {
		return userPass;
	}

	/**
	 * @param userPass the userPass to set
	 */
	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	/**
	 * @return the userType
	 */
	public String getUserType() {
		return userType;
	}

	/**
	 * @param userType the userType to set
	 */
	public void setUserType(String userType) {
		this.userType = userType;
	}

	/**
	 * @return the canAddMonitors
	 */
	public boolean isCanAddMonitors() {
		return canAddMonitors;
	}

	/**
	 * @param canAddMonitors the canAddMonitors to set
	 */
	public void setCanAddMonitors(boolean canAddMonitors) {
		this.canAddMonitors = canAddMonitors;
	}

	/**
	 * @return the canAddGroups
	 */
	public boolean isCanAddGroups() {
		return canAddGroups;
	}

	/**
	 * @param canAddGroups the canAddGroups to set
	 */
	public void setCanAddGroups(boolean canAddGroups) {
		this.canAddGroups = canAddGroups;
	}

	/**
	 * @return the canAddLocations
	 */
	public boolean isCanAddLocations() {
		return canAddLocations;
	}

	/**
	 * @param canAddLocations the canAddLocations to set
	 */
	public void setCanAddLocations(boolean canAddLocations) {
		this.canAddLocations = canAddLocations;
	}

	/**
	 * @return the canDelMonitors
	 */
	public boolean isCanDelMonitors() {
		return canDelMonitors;
	}

	/**
	 * @param canDelMonitors the canDelMonitors to set
	 */
	public void setCanDelMonitors(boolean canDelMonitors) {
		this.canDelMonitors = canDelMonitors;
	}

	/**
	 * @return the canDelGroups
	 */
	public boolean isCanDelGroups() {
		return canDelGroups;
	}

	/**
	 * @param canDelGroups the canDelGroups to set
	 */
	public void setCanDelGroups(boolean canDelGroups) {
		this.canDelGroups = canDelGroups;
	}

	/**
	 * @return the canDelLocations
	 */
	public boolean isCanDelLocations() {
		return canDelLocations;
	}

	/**
	 * @param canDelLocations the canDelLocations to set
	 */
	public void setCanDelLocations(boolean canDelLocations) {
		this.canDelLocations = canDelLocations;
	}
}
