/*
 * Holds one navigation entry: the text to click, the heading and back-button labels, whether it
 * opens a menu or links pages, and a number that setNumber can change later. The constructor logs
 * every entry through Print.
 */
package an.sc.sja;

import android.util.Log;

public class navigationData {
	private String ClickText;
	private String HeadingText;
	private String BackText;
	private Boolean isMenu;
	private Boolean pageLink;
	
	private int number;
	

	public void setNumber(int number) {
		this.number = number;
	}
	
	navigationData(String p_ClickText, String p_Heading, String p_Back, Boolean p_ismenu, Boolean p_pageLink, int p_Number){
		HeadingText = p_Heading;
		BackText = p_Back;
		ClickText = p_ClickText;
		isMenu = p_ismenu;
		pageLink = p_pageLink;
		number = p_Number;
		Print();
	}
	public int getNumber(){
		return number;
	}
	public Boolean getPageLink(){
		return pageLink;
	}
	public String getBackText(){
		return BackText;
	}
	public String getHeadingText(){
		return HeadingText;
	}
	public String getClickText(){
		return ClickText;
	}
	public Boolean getIsMenu(){
		return isMenu;
	}
	public void Print() {
		// isMenu.toString() throws NullPointerException if the constructor was given a null
		// isMenu.
		Log.v("nDt", "Click["+ClickText+"]Heading["+HeadingText+"]Back["+BackText+"]isMenu["+isMenu.toString()+"]number["+number+"]");
		
	}
}
