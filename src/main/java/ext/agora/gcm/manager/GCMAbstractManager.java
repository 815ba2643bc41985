/*
 * Base for managers that keeps the context given at construction.
 */
package ext.agora.gcm.manager;

import android.content.Context;

public abstract class GCMAbstractManager {
	protected Context context;
	
	public GCMAbstractManager(Context c){
		this.context = c;
	}
}
