/*
 * Stand-in for the company sign-in service (OCS), which can't be had here.
 * The user id comes from the request parameter "userid" (null without it);
 * logout ends the session.
 */
package com.torvatec.security.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LoginHandler
{
    public static String getUserid(HttpServletRequest request) throws IOException
    {
        return request.getParameter("userid");
    }

    public static void logout(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        HttpSession session = request.getSession(false);
        if (session != null)
            session.invalidate();
    }
}
