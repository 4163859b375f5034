/*
 * Defines the event types for four card operations (add card, make card default, delete card and
 * list saved cards), each as a Start, Done and Error class built on OnStart, OnDone and OnFailed
 * from BaseNetworkEvent. A Start passes its request input to the base constructor, a Done passes
 * the response, and an Error passes a message and an int code. Beside each triple sits a static
 * preset Error built from the inherited UNHANDLED_MSG and UNHANDLED_CODE.
 */
package com.mirelor.android.CustomerApp.events;

import com.mirelor.android.CustomerApp.models.AddCard;
import com.mirelor.android.CustomerApp.models.PaymentCard;

import java.util.ArrayList;
import java.util.Map;

public class PaymentNetworkEvents extends BaseNetworkEvent
{
	/**
	 * One shared Error instance with message "UNHANDLED_MSG" and code -1. It is built once, when the
	 * class loads.
	 */
	public static final OnAddNewCardError ADD_CARD_ERROR = new OnAddNewCardError(UNHANDLED_MSG, UNHANDLED_CODE);
	/**
	 * Carries the PaymentCard being added, but its Done counterpart is typed to AddCard rather
	 * than PaymentCard, so listeners of the two events handle different models.
	 */
	public static class OnAddNewCardStart extends OnStart<PaymentCard>
	{
		public OnAddNewCardStart(PaymentCard extra)
		{
			super(extra);
		}
	}
	public static class OnAddNewCardDone extends OnDone<AddCard>
	{
		public OnAddNewCardDone(AddCard response)
		{
			super(response);
		}
	}
	public static class OnAddNewCardError extends OnFailed
	{
		public OnAddNewCardError(String message, int code)
		{
			super(message, code);
		}
	}

	/**
	 * Same pattern as ADD_CARD_ERROR for the make-default call; being static final, every
	 * reference shares this one object.
	 */
	public static final OnMakeCardDefaultError MAKE_CARD_DEFAULT_ERROR = new OnMakeCardDefaultError(UNHANDLED_MSG, UNHANDLED_CODE);
	public static class OnMakeCardDefaultStart extends OnStart<Map<String,String>>
	{
		public OnMakeCardDefaultStart(Map<String,String> extra)
		{
			super(extra);
		}
	}
	/**
	 * Void has no instances, so the only value this Done can carry is null; success is signalled
	 * by the event type alone.
	 */
	public static class OnMakeCardDefaultDone extends OnDone<Void>
	{
		public OnMakeCardDefaultDone(Void response)
		{
			super(response);
		}
	}
	public static class OnMakeCardDefaultError extends OnFailed
	{
		public OnMakeCardDefaultError(String message, int code)
		{
			super(message, code);
		}
	}

	public static final OnDeleteCardError DELETE_CARD_ERROR = new OnDeleteCardError(UNHANDLED_MSG, UNHANDLED_CODE);
	public static class OnDeleteCardStart extends OnStart<Map<String, String>>
	{
		public OnDeleteCardStart(Map<String, String> extra)
		{
			super(extra);
		}
	}
	/**
	 * Unlike make-default, a delete reports back a String response.
	 */
	public static class OnDeleteCardDone extends OnDone<String>
	{
		public OnDeleteCardDone(String response)
		{
			super(response);
		}
	}
	public static class OnDeleteCardError extends OnFailed
	{
		public OnDeleteCardError(String message, int code)
		{
			super(message, code);
		}
	}

	public static final OnSavedCardError SAVED_CARD_ERROR = new OnSavedCardError(UNHANDLED_MSG, UNHANDLED_CODE);
	/**
	 * The saved-card request needs no input, so extra can only be null.
	 */
	public static class OnSavedCardStart extends OnStart<Void>
	{
		public OnSavedCardStart(Void extra)
		{
			super(extra);
		}
	}
	/**
	 * The list is typed as a concrete ArrayList, not List, so producers must build that exact
	 * type.
	 */
	public static class OnSavedCardDone extends OnDone<ArrayList<PaymentCard>>
	{
		public OnSavedCardDone(ArrayList<PaymentCard> response)
		{
			super(response);
		}
	}
	public static class OnSavedCardError extends OnFailed
	{
		public OnSavedCardError(String message, int code)
		{
			super(message, code);
		}
	}
}
