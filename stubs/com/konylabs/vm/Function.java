// Stand-in for the Kony host app's handle on a JavaScript callback, which the host app brings.
package com.konylabs.vm;

public interface Function {

	void execute(Object[] args) throws Exception;

}
