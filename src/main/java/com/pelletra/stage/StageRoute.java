package com.pelletra.stage;

public class StageRoute{
	
	private String[] route;
	/**
	 * This is the index of the next stage to return. It only ever moves forward, so a StageRoute
	 * can be walked only once.
	 */
	private int stageCnt;
	
	public StageRoute(String[] stages){
		route = stages;
		stageCnt = 0;
	}
	
	
	public String getNextStage(){
		String next = null;
		if(stageCnt < route.length){
			next = new String(route[stageCnt]);
			stageCnt++;
		}else{
			// Once every stage has been returned, each further call gives "Unknown" instead of
			// throwing.
			next = "Unknown";
		}
		return next;
	}
	/**
	 *  Returns true if the route contains the indicated stage name.
	 *  
	 *  @param s the name of the Stage object
	 */
    public boolean containsStage(String s){
        // Membership is checked over the whole route and does not depend on how far the walk has
        // gone.
        for(int i=0; i< route.length; i++) {
            if(route[i].equals(s)){
                return true;
            }
        }
        return false;
	}
}
