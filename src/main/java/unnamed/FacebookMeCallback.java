/*
 * Runs once for each completed Facebook request it is given. A response without a graph object
 * changes nothing. One with a graph object always refreshes the update day and forces a data sync,
 * even when none of the three properties is present.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.weldevio.android.chargy.core.S;
import com.weldevio.android.chargy.tools.DataHandler;

import org.dorvovik.ads.Utils;

/**
 * Stores the user's link, name and gender from a Facebook "me" response, and its day in
 * FB_LAST_UPDATE.
 */
public final class FacebookMeCallback implements Request.Callback {

	@Override
	public final void onCompleted(final Response response) {
		
		Utils.log(" Facebook Response :", response.toString());
		
		final GraphObject go = response.getGraphObject();
		if (go != null)
		{
			// An absent property leaves the previously stored value in place rather than clearing
			// it.
			if (go.getProperty("link")!=null) {
			S.$FB_LINK.store(go.getProperty("link").toString());
			}
			if (go.getProperty("name")!=null) {
			S.$FB_USRNAME.store(go.getProperty("name").toString());
			}
			if (go.getProperty("gender")!=null) {
			S.$FB_GENDER.store(go.getProperty("gender").toString());
			}
			
			S.FB_LAST_UPDATE.store(Utils.nowInDays());
			DataHandler.synchroniseData(true);
		}
	}
}
