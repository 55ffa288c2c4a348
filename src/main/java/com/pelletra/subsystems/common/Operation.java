/*
 * A fixed set of named operations used in authorization checks; instances compare and hash by
 * their name string, so any two Operation objects with the same name act as the same key.
 */
package com.pelletra.subsystems.common;

public class Operation {
    public static final Operation OPERATION_ADD              = new Operation("operation.add");
    public static final Operation OPERATION_UPDATE           = new Operation("operation.update");
    public static final Operation OPERATION_REMOVE           = new Operation("operation.remove");
    public static final Operation OPERATION_VIEW             = new Operation("operation.view");
    public static final Operation OPERATION_COPY             = new Operation("operation.copy");
    public static final Operation OPERATION_CUT              = new Operation("operation.cut");
    public static final Operation OPERATION_RUN              = new Operation("operation.run");
    public static final Operation OPERATION_DISABLE          = new Operation("operation.disable");
    public static final Operation OPERATION_ENABLE           = new Operation("operation.enable");
    public static final Operation OPERATION_DETACH           = new Operation("operation.detach");
    public static final Operation OPERATION_SYNCHRONIZE      = new Operation("operation.synchronize");
    public static final Operation OPERATION_MOVE             = new Operation("operation.move");
    public static final Operation OPERATION_MWC              = new Operation("operation.mwc");

    private String name;

    public String toString(){
        return name;
    }

    /**
     * Matches equals, since equal names give equal hashes, so operations work as HashMap or
     * HashSet keys.
     */
    public int hashCode(){
        return this.name.hashCode();
    }

    /**
     * A subclass instance built with "operation.add" equals OPERATION_ADD; a null or non-Operation
     * argument returns false.
     */
    public boolean equals(Object operation){
        if(!(operation instanceof Operation)) return false;
        Operation _op = (Operation)operation;
        return (_op.name.equals(this.name));
    }

    /**
     * Protected, so only this class, its subclasses and its package can define further operations.
     */
    protected Operation(String name){
        this.name = name;
    }
}
