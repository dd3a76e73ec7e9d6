/*
 * Keeps one shared list of WorkStatus entries, obtained through getInstance. A null at index 0
 * stands for an empty list, so the list is never left at size 0 after a mutation. The add, addAll,
 * clear and remove overrides call the registered listChangeListener's updateDB after changing the
 * list. setListChangeListener must therefore be called before any of them, since m_listener is
 * used without a null check.
 */
package com.torlaria.gs.common;

import android.content.Context;
import android.util.Log;

import com.torlaria.gs.common.GsCommon.WorkStatus;

import java.util.ArrayList;
import java.util.Collection;

public class CustomArrayList extends ArrayList<WorkStatus>
{
	
	public interface listChangeListener

	{
		public void updateDB();
	}
	
	private listChangeListener m_listener;
	
	public void setListChangeListener(listChangeListener listener)

	{
		m_listener = listener;
	}
	
	private  Context m_context;
	private static CustomArrayList single_list = null;
	
	public  CustomArrayList(Context context) {
		super();
		m_context = context;
	}	
	
	/**
	 * Synchronized lazy creation: the first caller's Context is kept and later ones are ignored.
	 * The null placeholder goes in through add(int, ...), which does not notify, because no
	 * listener is set yet at that point.
	 */
	static synchronized public CustomArrayList getInstance(Context context)
	{
		if(single_list ==null){			
			single_list = new CustomArrayList(context);
			single_list.add(0, null);
		}	
		return single_list;
	}

	@Override
    public void add(int index, WorkStatus object) 
	{
    	super.add(index, object);
    }
	
	@Override
    public boolean add(WorkStatus object) 
	{
		// Appends, then drops the placeholder. For example, [null] plus w becomes [null, w] and
		// then [w]. The placeholder check reads single_list, not this.
		boolean result =super.add(object);
		if(single_list.get(0) == null)
		{
			single_list.remove(0);
		}
		m_listener.updateDB();
		Log.d("CustomArrayList", "add work!!!");
		return result;
	}
	
	@Override
	public boolean addAll(Collection<? extends WorkStatus> collection)
	{
		// The listener is notified after the items are added; these bulk adds also leave
		// the placeholder in place.
		boolean result = super.addAll(collection);
		m_listener.updateDB();
		return result;
	}
	 
	 @Override
	    public boolean addAll(int index, Collection<? extends WorkStatus> collection) 
	 {
		 boolean result = super.addAll(index, collection);
		 m_listener.updateDB();
		 return result;
	}
	 
	 @Override
	    public void clear() 
	 {
			// Re-inserts the placeholder after clearing, so the list has size 1 afterwards. It
			// uses super.add, which skips this class's overrides.
			super.clear();
			super.add(0, null);
		 m_listener.updateDB();
	    }
	 
	 @Override
	public boolean remove(Object object)
	{
		 // With one element left, a null is put in front first. Removing the last item w therefore
		 // turns [w] into [null, w] and then [null]. updateDB runs even when nothing was removed.
		 if(single_list.size() == 1)
		 {
			 single_list.add(0, null);
		 }		
		boolean result = super.remove(object);
		m_listener.updateDB();
		return result;
	}

}
