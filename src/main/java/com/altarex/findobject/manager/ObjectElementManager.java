package com.altarex.findobject.manager;

import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.model.entity.ObjectMatchElement;

import java.util.List;
import java.util.Random;

//handles element availability
public class ObjectElementManager {

	/**
	 * Null until loadElementAvailabilityList() runs; every other method here reads the list and
	 * needs it loaded.
	 */
	private List<ObjectMatchElement> elementList = null ;

	private final Random rand ;
	private final ObjectGame objectGame ;

	public ObjectElementManager(final ObjectGame objectGame) {
		this.rand = new Random(System.currentTimeMillis());
		this.objectGame = objectGame ;
	}//end constructor

	/**
	 * Loads only once; later changes come from setElementAsAvailable(), which updates this cached
	 * list in memory.
	 */
	public void loadElementAvailabilityList() {
		//load elements list if not yet
		if (elementList == null) {
			elementList = objectGame.databaseManager.getDynMatchElementsAvailability() ;
		}
	}//end loadElementAvailabilityList()

	public boolean isAvailableElement(final int elementId) {
		boolean availability = false ;
		// An element id can appear once per version; the result is true if any of its versions is
		// available.
		for (final ObjectMatchElement elem : elementList) {
			if (elem.elementId == elementId) {
				availability = elem.getAvailability(); 
				if (availability) {
					break ;
				}
			}//end if right element
		}//end for elements
		return availability ;
	}//end isAvailableElement()

	public boolean isAvailableVersion(final int elementId, final int versionId) {
		boolean availability = false ;
		for (final ObjectMatchElement elem : elementList) {
			if (elem.elementId == elementId && elem.versionId == versionId) {
				availability = elem.getAvailability(); 
				break ;
			}//end if right element and version
		}//end for elements
		return availability ;
	}//end isAvailableVersion()

	public int getRandomAvailableElementId() {
		//finds an available element randomly
		int elemId = elementList.get(rand.nextInt(elementList.size())).elementId ;
		while (!isAvailableElement(elemId)){
			elemId = elementList.get(rand.nextInt(elementList.size())).elementId ;
		}//end while not available
		return elemId ;
	}//end getRandomAvailableElementId()

	public int getElementCount() {
		return elementList.size() ;
	}//end getElementCount();

	public ObjectMatchElement getMatchElement(final int index) {
		return elementList.get(index) ;
	}//end getMatchElement();

	/**
	 * The in-memory flag changes only if the database save succeeds; returns false if the
	 * id/version pair is not in the list.
	 */
	public boolean setElementAsAvailable(final int elementId, final int versionId) {
		boolean saved = false ;
		//marks the element as available in the list for this session and in the database
		for (final ObjectMatchElement elem : elementList) {
			if (elem.elementId == elementId && elem.versionId == versionId) {
				saved = this.objectGame.databaseManager.setElementAsAvailable(elementId, versionId);
				if (saved) {
					elem.setAsAvailable(); //just set it here for this session
				}
				break ;
			} //end if right elementID
		} //end for elements
		return saved ;
	}//end setElementAsAvailable()

}
