<% response.sendRedirect(request.getContextPath() + "/start.do"); %>
