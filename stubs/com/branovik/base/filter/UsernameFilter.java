// Stand-in for the platform's sign-in service: signs in the user named by the request's "username"
// parameter and trusts that name. The user is not cleared after the chain: Tomcat calls @OnOpen on
// this thread after the upgrade request's filters return, and the next request sets it again.
package com.branovik.base.filter;

import com.branovik.base.util.AuthenticationUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.stereotype.Component;

@Component
public class UsernameFilter implements Filter {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        AuthenticationUtil.setCurrentUsername(request.getParameter("username"));
        chain.doFilter(request, response);
    }
}
