/*
 * Runtime exception in the EnterpriseObjectRunTimeException family, created with or without a
 * message.
 */
package com.pelletra.subsystems.common;

public class UnimplementedMethodException extends EnterpriseObjectRunTimeException {
        public UnimplementedMethodException()
        {
        }

        public UnimplementedMethodException(String message)
        {
            super(message);
        }

}
