/*
 * LIFO stack of primitive ints with no size limit, backed by an array that grows in steps of 32.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.EmptyStackException;

public class StackInt
{
    private static final int DEFAULT_SIZE = 64;
    private int index;
    private int size;
    private int[] items = null;

    public StackInt(int size)
    {
        this.size = size;
        this.index = 0;
        this.items = new int[ size ];
    }

    public StackInt()
    {
        this( DEFAULT_SIZE );
    }

    public void push( int item ) {
    
        if( index >= size ) {
            reallocate();
        }
        items[ index++ ] = item;
    }
 
    public int pop() {
        
        // Popping an empty stack throws EmptyStackException rather than returning a sentinel
        // value.
        if( index <= 0 )
            throw new EmptyStackException();
        
        return items[ --index ];
    }
    
    private void reallocate() {
    
        // Grows by 32 slots, e.g. 64 becomes 96; a stack made with size 0 gets 32 slots on its
        // first push.
        int[] tmp = new int[ items.length + 32 ];
        System.arraycopy( items, 0, tmp, 0, items.length );
        items = tmp;
        size = items.length;
    }
}
