/*
 * Static logging helpers for handled errors and debug text, never instantiated. Each public method
 * builds one message line, an error code plus optional info and exception class and message, and
 * hands it to writeLogMessage. That method appends the caller's method name, with the class name
 * as the tag, and sends the line to the libGDX log or to standard output.
 */
package com.altarex.findobject.manager;

import com.badlogic.gdx.Gdx;
import com.altarex.findobject.util.ObjectUtil;

//Logs the exceptions the game handles and debug messages
public class ObjectErrorManager {

	private ObjectErrorManager() {
		//static methods only. can't build this way
	}//end constructor

	public static void logHandledException(final String errorCode) {
		writeLogMessage(ObjectErrorManager.class.getName() , "Error - Code: " + errorCode) ;
	}//end logHandledException()

	public static void logHandledException(final String errorCode, final String errorInfo) {
		writeLogMessage(ObjectErrorManager.class.getName() , "Error - Code: " + errorCode + "  ///  Info:  " + errorInfo) ;
	}//end logHandledException()

	public static void logHandledException(final String errorCode, final Throwable e) {
		String exceptClass ;
		String exceptMessage ;
		// A null throwable is shown as "(NULL)" so the line still builds; a non-null one with no
		// message prints "null" through string concatenation.
		if (e == null) {
			exceptClass = "(NULL)";
			exceptMessage = "(NULL)";
		} else {
			exceptClass = e.getClass().getName() ;
			exceptMessage = e.getMessage() ;
		}

		writeLogMessage(ObjectErrorManager.class.getName() , "Error - Code: " + errorCode + "  ///  Except: " + exceptClass + " / " + exceptMessage) ;
	} //end logHandledException()

	public static void logHandledException(final String errorCode, final String errorInfo, final Throwable e) {
		String exceptClass ;
		String exceptMessage ;
		if (e == null) {
			exceptClass = "(NULL)";
			exceptMessage = "(NULL)";
		} else {
			exceptClass = e.getClass().getName() ;
			exceptMessage = e.getMessage() ;
		}

		writeLogMessage(ObjectErrorManager.class.getName() , "Error - Code: " + errorCode + "  ///  Info:  " + errorInfo + "  ///  Except: " + exceptClass + " / " + exceptMessage) ;
	} //end logHandledException()

	public static void logDebugMessage(final String debugMessage) {
		writeLogMessage(ObjectErrorManager.class.getName() , debugMessage) ;
	}//end logDebugMessage()

	private static void writeLogMessage(final String tag, final String text) {
		String callerMethod = "" ;
		try {
			// If the caller lookup throws, the stack trace is printed and the message is still
			// logged, just without the caller suffix.
			callerMethod = ObjectUtil.getCallerMethodName() ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When no libGDX application is set, falls back to standard output with the tag and text
		// joined by " : ".
		if (Gdx.app != null) {
			Gdx.app.log(tag, text + callerMethod);
		} else {
			System.out.println(tag + " : " + text + callerMethod);
		}
	}//end writeLogMessage()

}//end class ObjectErrorManager
