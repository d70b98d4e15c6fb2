package blade.mcplaytime.main;

/**
 * One in-memory session per player; join and leave times are Unix epoch seconds, as main sets
 * them.
 */
public class Playtime {

	public String uuid;
	public long joinTime;
	public long leaveTime;

	// Getter and setter for uuid 
	public String getuuid() {
		return uuid;
	}

	public void setuuid(String input) {
		uuid = input;
	}
	
	// Getter and setter for jointime
	public long getjoinTime() {
		return joinTime;
	}
	
	public void setjoinTime(long input) {
		joinTime = input;
	}
	
	// Getter and setter for leave time
	public long getleaveTime() {
		return leaveTime;
	}
	
	public void setleaveTime(long input) {
		leaveTime = input;
	}
	
}
