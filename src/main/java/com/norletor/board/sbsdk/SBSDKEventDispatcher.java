/*
 * Routes board contacts and gestures, given in screen coordinates, to Swing components inside one
 * top-level window. A down event hit-tests the window for the deepest component under the point
 * and matches it by identity against the synchronized list of registered components. The chosen
 * handler is stored in the per-contact record, keyed by pointer or gesture ID, and later move and
 * up events in a multipoint batch reuse it. Registered components get listener callbacks in their
 * own coordinates; anything else gets simulated OS mouse input through a Robot. The hit-test point
 * and each handler's conversion point are reused between calls.
 */
package com.norletor.board.sbsdk;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.SwingUtilities;

public class SBSDKEventDispatcher extends SBSDKEventDispatcherBase 
{
	private Window	m_topLevelWindow = null;
	private Robot m_robot = null;
	/**
	 * Reused by every hit test instead of allocating a new Point per event.
	 */
	protected Point m_ptHitTest = new Point();
	
	/**
	 * initToolCacheArray runs before the null check, so a null window throws NullPointerException
	 * only after the cache is set up. If Robot creation fails, the error is only printed,
	 * m_robot stays null and contacts outside registered components are dropped.
	 */
	public SBSDKEventDispatcher(Window topLevelWindow)
	{
		super();
		m_topLevelWindow = topLevelWindow;
		initToolCacheArray(m_toolCache);
		if (getTopLevelWindow() == null)
			throw new NullPointerException();
		
		try
		{
			// The Robot is what turns contacts outside registered components into real mouse
			// presses, moves and releases.
			m_robot = new Robot();
		}
		catch (AWTException e)
		{
			e.printStackTrace();
		}
	}
	
	public void registerComponent(Component component, SBSDKListener sbSDKListener)
	{
		Window topLevelWindow = getTopLevelWindow();
	
		if (topLevelWindow == null)
			throw new RuntimeException("The SDK is not attached to a top level window.");
		
		// A component not yet placed in any window is accepted; only one that belongs to a
		// different window is rejected.
		if ((SwingUtilities.windowForComponent(component) != null) &&
			(SwingUtilities.windowForComponent(component) != topLevelWindow))
		{
			throw new RuntimeException("The component being registered is not contained in the top level window attached to the SDK");
		}	

		ArrayList registeredObjects = getRegisteredObjects();
		synchronized (registeredObjects)
		{
			// The same component can be added more than once; lookups stop at the first match, and
			// unregisterComponent removes every entry for it.
			registeredObjects.add(new RegisteredComponent(component, sbSDKListener));
			
			//there is a brief moment where the cache could change, but this should be ok
			if (shouldSendToolCache() == true)
				fireToolCacheEvent(sbSDKListener);
		}
	}
	
	public void unregisterComponent(Component component)
	{
		ArrayList registeredObjects = getRegisteredObjects();
		synchronized (registeredObjects)
		{
			for (int i=0; i<registeredObjects.size(); i++)
			{
				RegisteredComponent registeredComponent = (RegisteredComponent) registeredObjects.get(i);
				if (registeredComponent.getComponent() == component)
				{
					registeredObjects.remove(i);
					// Stepping back after a removal rechecks the entry that shifted into slot i.
					// For [A, B, A] with A removed: i=0 removes A and returns to 0, B stays, i=1
					// removes the last A.
					i--;
				}
			}
		}			
	}
	
	public void fireOnXYDown(int x, int y, int tool, int pointerID)
	{
		//convert coord
		Component component = componentFromScreenPoint(x, y);
		RegisteredComponent registeredObject = null;
		ArrayList registeredObjects = getRegisteredObjects();
		synchronized (registeredObjects)
		{		
			//Look up who we should pass the event to
			int sz = registeredObjects.size();		
			for (int i=0; (i<sz) && (registeredObject == null); i++)
			{
				RegisteredComponent regComp = (RegisteredComponent) registeredObjects.get(i);
				if (regComp.getComponent() == component)
					registeredObject = regComp;
			}
		}
		
		ContactInformation contactInformation = findContactInformation(pointerID);
		
		// Each down replaces the handler stored for this pointer, so a reused pointer ID never
		// keeps the target of an earlier stroke.
		contactInformation.setContactEventHandler((registeredObject == null) ? new NonRegisteredComponentContactEventHandler(getTopLevelWindow()) : new RegisteredComponentContactEventHandler(registeredObject));
		contactInformation.getContactEventHandler().onContactDown(x, y, tool, pointerID);
	}
	
	public void fireOnMultipointContact(SBSDKListener.SBSDKContact[] contacts)
	{
		// Groups contacts by handler so each handler receives one array per batch. Handlers do not
		// define equality, so keys match only for the same object: a batch with a down on X, a
		// move whose stored handler also targets X, and a down on blank space produces three
		// separate calls.
		HashMap contactEventHandlerMap = new HashMap();
		
		for (int i=0; i<contacts.length; i++)
		{
			ContactInformation contactInformation = findContactInformation(contacts[i].getId());

			// state 1: down
			if (contacts[i].getState() == 1)
			{
				Component component = componentFromScreenPoint((int)contacts[i].getX(), (int)contacts[i].getY());
				RegisteredComponent registeredObject = null;
				ArrayList registeredObjects = getRegisteredObjects();

				synchronized (registeredObjects)
				{
					//Look up who we should pass the event to
					int sz = registeredObjects.size();
					for (int j=0; (j<sz) && (registeredObject == null); j++)
					{
						RegisteredComponent regComp = (RegisteredComponent) registeredObjects.get(j);

						if (regComp.getComponent() == component)
							registeredObject = regComp;
					}
				}
				
				contactInformation.setContactEventHandler((registeredObject == null) ? new NonRegisteredComponentContactEventHandler(getTopLevelWindow()) : new RegisteredComponentContactEventHandler(registeredObject));				
				ProjectedContactEventHandlerIntf contactEventHandler = contactInformation.getContactEventHandler();
				ArrayList arrayOfContacts = (ArrayList)contactEventHandlerMap.get(contactEventHandler);
				
				if (arrayOfContacts == null)
					arrayOfContacts = new ArrayList();
					
				arrayOfContacts.add(contacts[i]);
				contactEventHandlerMap.put(contactEventHandler, arrayOfContacts);
			}
			// state 2: move
			else if (contacts[i].getState() == 2)
			{
				// Moves use the handler chosen at that contact's down; if the record holds no
				// handler, the contact lands under a null key that the dispatch loop skips.
				ProjectedContactEventHandlerIntf contactEventHandler = contactInformation.getContactEventHandler();
				ArrayList arrayOfContacts = (ArrayList)contactEventHandlerMap.get(contactEventHandler);
				
				if (arrayOfContacts == null)
					arrayOfContacts = new ArrayList();
					
				arrayOfContacts.add(contacts[i]);
				contactEventHandlerMap.put(contactEventHandler, arrayOfContacts);
			}
			// state 3: up
			else if (contacts[i].getState() == 3)
			{
				ProjectedContactEventHandlerIntf contactEventHandler = contactInformation.getContactEventHandler();
				ArrayList arrayOfContacts = (ArrayList)contactEventHandlerMap.get(contactEventHandler);
				
				if (arrayOfContacts == null)
					arrayOfContacts = new ArrayList();
					
				arrayOfContacts.add(contacts[i]);
				contactEventHandlerMap.put(contactEventHandler, arrayOfContacts);
				// The handler was already fetched and the contact queued, so deleting the record
				// here still lets this up event be delivered.
				deleteContact(contacts[i].getId());
			}
		}	
		
		//fire off the multipointcontacts
		Iterator it = contactEventHandlerMap.keySet().iterator();
		// Handlers are called in HashMap iteration order, not in the order their contacts arrived.
		while (it.hasNext() == true)
		{
			ProjectedContactEventHandlerIntf eventHandler = (ProjectedContactEventHandlerIntf)it.next();
			ArrayList contactArray = (ArrayList)contactEventHandlerMap.get(eventHandler);
			if ((eventHandler != null) && (contactArray != null))
				eventHandler.onMultipointContact((SBSDKListener.SBSDKContact[])contactArray.toArray(new SBSDKListener.SBSDKContact[(contactArray.size())]));				
		}
	}
	
	public void fireOnGestureDown(int gestureID, int gestureState, int gestureType, int x, int y, float value, float angle) 
	{
		//convert coord
		Component component = componentFromScreenPoint(x, y);
		RegisteredComponent registeredObject = null;
		ArrayList registeredObjects = getRegisteredObjects();
		synchronized (registeredObjects)
		{		
			//Look up who we should pass the event to
			int sz = registeredObjects.size();		
			for (int i=0; (i<sz) && (registeredObject == null); i++)
			{
				RegisteredComponent regComp = (RegisteredComponent) registeredObjects.get(i);
				if (regComp.getComponent() == component)
					registeredObject = regComp;
			}
		}
		
		// Gestures share the contact records, keyed by gesture ID, and choose their handler the
		// same way as a pointer down.
		ContactInformation contactInformation = findContactInformation(gestureID);
		
		contactInformation.setContactEventHandler((registeredObject == null) ? new NonRegisteredComponentContactEventHandler(getTopLevelWindow()) : new RegisteredComponentContactEventHandler(registeredObject));
		contactInformation.getContactEventHandler().onGestureDown(gestureID, gestureType, x, y, value, angle);
	}	
	
	private Window getTopLevelWindow() { return m_topLevelWindow; }
	
	private Robot getRobot() { return m_robot;}
	
	private Component componentFromScreenPoint(int x, int y)
	{
		m_ptHitTest.setLocation(x, y);
		Window topLevelWindow = getTopLevelWindow();
		// Converts to window-relative coordinates because getDeepestComponentAt expects a point in
		// the window's own space.
		SBSDKCoordinateUtil.convertPointFromScreen(m_ptHitTest, topLevelWindow);
		return SwingUtilities.getDeepestComponentAt(topLevelWindow, m_ptHitTest.x, m_ptHitTest.y);		
	}
	
	private class RegisteredComponent implements RegisteredObjectIntf
	{
		/**
		 * Lookups compare this reference with ==, so the exact registered instance must be hit.
		 */
		Component m_component = null;
		SBSDKListener m_listener = null;
		
		public RegisteredComponent(Component component, SBSDKListener listener)
		{
			m_component = component;
			m_listener = listener;
		}
		
		public Component getComponent() { return m_component; }
		public SBSDKListener getSBSDKListener() { return m_listener; }
	}
	
	private class RegisteredComponentContactEventHandler implements ProjectedContactEventHandlerIntf
	{
		/**
		 * Reused for every conversion, so the Point returned by
		 * convertScreenPointToRegisteredClientCoords changes on the next call; callers read x and
		 * y right away.
		 */
		Point m_ptConversion = new Point();
		
		RegisteredObjectIntf m_registeredObject = null;
		
		public RegisteredComponentContactEventHandler(RegisteredObjectIntf registeredObject)
		{
			m_registeredObject = registeredObject;
		}
		
		public RegisteredObjectIntf getRegisteredObject() { return m_registeredObject; }
		
		public void onContactDown(int x, int y, int tool, int pointerID) 
		{
			Point pt = convertScreenPointToRegisteredClientCoords(x, y);
			getRegisteredObject().getSBSDKListener().onXYDown(pt.x, pt.y, tool, pointerID);
		}
		
		public void onContactMove(int x, int y, int tool, int pointerID) 
		{
			Point pt = convertScreenPointToRegisteredClientCoords(x, y);
			getRegisteredObject().getSBSDKListener().onXYMove(pt.x, pt.y, tool, pointerID);
		}
		
		public void onContactUp(int x, int y, int tool, int pointerID) 
		{
			Point pt = convertScreenPointToRegisteredClientCoords(x, y);
			getRegisteredObject().getSBSDKListener().onXYUp(pt.x, pt.y, tool, pointerID);
		}

		/**
		 * Rewrites each contact's coordinates in place, so the caller's contact objects hold
		 * component-relative values after this call.
		 */
		public void onMultipointContact(SBSDKListener.SBSDKContact[] contacts)
		{
			for (int i=0; i<contacts.length; i++)
			{
				Point pt = convertScreenPointToRegisteredClientCoords((int)contacts[i].getX(), (int)contacts[i].getY());
				contacts[i].setX(pt.x);
				contacts[i].setY(pt.y);
			}
			
			getRegisteredObject().getSBSDKListener().onMultiPointContact(contacts);
		}
		
		public void onGestureDown(int gestureID, int gestureType, int x, int y, float value, float angle)
		{
			Point pt = convertScreenPointToRegisteredClientCoords(x, y);
			getRegisteredObject().getSBSDKListener().onGestureDown(gestureID, gestureType, pt.x, pt.y, value, angle);
		}
		
		public void onGestureMove(int gestureID, int gestureType, int x, int y, float value, float angle)
		{
			Point pt = convertScreenPointToRegisteredClientCoords(x, y);
			getRegisteredObject().getSBSDKListener().onGestureMove(gestureID, gestureType, pt.x, pt.y, value, angle);
		}
		
		public void onGestureUp(int gestureID, int gestureType, int x, int y, float value, float angle)
		{
			Point pt = convertScreenPointToRegisteredClientCoords(x, y);
			getRegisteredObject().getSBSDKListener().onGestureUp(gestureID, gestureType, pt.x, pt.y, value, angle);
		}
		
		private Point convertScreenPointToRegisteredClientCoords(int x, int y)
		{
			m_ptConversion.setLocation(x,y);
			// The cast requires the registered object to be a RegisteredComponent, which is the
			// only type the dispatcher creates.
			SBSDKCoordinateUtil.convertPointFromScreen(m_ptConversion, ((RegisteredComponent) getRegisteredObject()).getComponent());
			return m_ptConversion;
		}
	}
	
	private class NonRegisteredComponentContactEventHandler implements ProjectedContactEventHandlerIntf
	{
		public Window m_window = null;
		
		public NonRegisteredComponentContactEventHandler(Window window) { m_window = window; }
		
		public Window getWindow() { return m_window; }

		public void onContactDown(int x, int y, int tool, int pointerID) 
		{
			// Without a Robot the contact is dropped rather than delivered.
			if (getRobot() == null)
				return;
			Point pt = new Point(x, y);
			// The conversion is given the height of the bounds of the screen device holding the
			// window, then the pointer is moved and the left button pressed there.
			SBSDKCoordinateUtil.convertPointToJava(pt, getWindow().getGraphicsConfiguration().getBounds().height);
			getRobot().mouseMove(pt.x, pt.y);
			getRobot().mousePress(InputEvent.BUTTON1_MASK);
		}

		public void onContactMove(int x, int y, int tool, int pointerID) 
		{
			if (getRobot() == null)
				return;
			Point pt = new Point(x, y);
			SBSDKCoordinateUtil.convertPointToJava(pt, getWindow().getGraphicsConfiguration().getBounds().height);
			getRobot().mouseMove(pt.x, pt.y);
		}

		public void onContactUp(int x, int y, int tool, int pointerID) 
		{
			if (getRobot() == null)
				return;
			Point pt = new Point(x, y);
			SBSDKCoordinateUtil.convertPointToJava(pt, getWindow().getGraphicsConfiguration().getBounds().height);
			getRobot().mouseMove(pt.x, pt.y);
			getRobot().mouseRelease(InputEvent.BUTTON1_MASK);
		}

		public void onMultipointContact(SBSDKListener.SBSDKContact[] contacts)
		{
			if (getRobot() == null)
				return;
			for (int i=0; i<contacts.length; i++)
			{
				Point pt = new Point((int)contacts[i].getX(), (int)contacts[i].getY());
				SBSDKCoordinateUtil.convertPointToJava(pt, getWindow().getGraphicsConfiguration().getBounds().height);
				
				// Each contact in the batch drives the single system pointer in turn, pressing the
				// left button on a down and releasing it on an up.
				if (contacts[i].getState() == 1)
				{
					getRobot().mouseMove(pt.x, pt.y);
					getRobot().mousePress(InputEvent.BUTTON1_MASK);					
				}
				else if (contacts[i].getState() == 2)
				{
					getRobot().mouseMove(pt.x, pt.y);
				}
				else if (contacts[i].getState() == 3)
				{
					getRobot().mouseMove(pt.x, pt.y);
					getRobot().mouseRelease(InputEvent.BUTTON1_MASK);
				}
			}
		}
		
		/**
		 * Gestures outside registered components are ignored; no mouse input is simulated for
		 * them.
		 */
		public void onGestureDown(int gestureID, int gestureType, int x, int y, float value, float angle) { }
		public void onGestureMove(int gestureID, int gestureType, int x, int y, float value, float angle) { }
		public void onGestureUp(int gestureID, int gestureType, int x, int y, float value, float angle) { }
	}
}
