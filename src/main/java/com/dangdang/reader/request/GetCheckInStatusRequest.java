/*
 * Asks for the current check-in state by reusing CheckInRequest with the checkSigninState action.
 */
package com.dangdang.reader.request;

public class GetCheckInStatusRequest extends CheckInRequest
{
    public GetCheckInStatusRequest(IRequestListener<RequestResult> listener)
    {
        super(listener);
    }

    @Override
    public String getAction()
    {
        return "checkSigninState";
    }

}
