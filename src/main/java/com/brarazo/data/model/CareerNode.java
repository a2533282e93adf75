/*
 * Holds ten public string fields for a career form, such as contact details, position, salary
 * range and notice period, with no methods or checks.
 */
package com.brarazo.data.model;

public class CareerNode {

    public String name;
    public String email;
    public String mobile;
    public String position;
    public String salary_start;
    public String salary_end;
    public String notice_period;
    public String file;
    public String cover;
    public String live;
}
