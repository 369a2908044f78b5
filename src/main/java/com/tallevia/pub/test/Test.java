/*
 * Prints a month-by-month schedule for an equal-installment loan whose rate steps through four
 * values, with lump-sum prepayments and with yearly and running totals. Each pass of main gets the
 * principal part from getNextBenJin using the current balance and remaining term, adds any
 * prepayment due, charges interest on the opening balance, then lowers the balance and term.
 */
package com.tallevia.pub.test;

import java.text.NumberFormat;

public class Test {
	/**
	 * Returns the principal part of an equal installment: total divided by the sum of (1+p)^i for
	 * i below total_year, which equals total*p/((1+p)^n-1). For example, total 1000 over two terms
	 * at p 0.01 gives 1000/2.01, about 497.51, and adding 10 of interest makes a payment of
	 * 507.51.
	 */
	private static double getNextBenJin(double total, int total_year, double p) {
		double tmp = 0.0;
		for (int i = 0 ; i < total_year ; i++ ) {
			tmp += Math.pow((1 + p), i);
		}
		return total/tmp;
	}
	
	public static void main(String[] arg) {
		NumberFormat intFormat = NumberFormat.getInstance();
		NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);
		
		NumberFormat percent = NumberFormat.getInstance();
		percent.setMaximumFractionDigits(3);
		percent.setMinimumFractionDigits(3);
		
		intFormat.setMinimumIntegerDigits(2);
		
		double p = 0.003675;//利率
		double p1 = 0.003825;//利率
		
		
		double p2 = 0.004350;//利率
		double p3 = 0.003225;//利率
		double month_pay = 0.0;//月供
		double total_benjin = 0;//已还本金
		double total_interest = 0;//已还利息
		double year_benjin = 0;//年还本金
		double year_interest = 0;//年还利息
		int year = 1;
		double[] delta = {20000.0, 20000.0, 50000.0, 50000.0};//每次还款
		int[] month_delta = {24, 25, 48, 50};
		
		double total = 360000.0;
		int total_year = 96;
		
		//以下利率是否需要修改
		int old_interest_year = 12;
		int old_interest_year1 = 24;
		int old_interest_year2 = 36;
		
		
		double total_left = total;
		int year_left = total_year;
		double monthBenjin = 0.0;
		double interestRate = p;
		
		double year_total_pay = 0.0;
		double total_pay = 0.0;
		
		//贷款总金额，利率，还主情况
		
		for (int i = 0 ; i < total_year && total_left > 0 ; i++) {
			// Passes 1-12 use p, 13-24 use p1, 25-36 use p2 and every later pass uses p3; the
			// thresholds are compared with the pass index, not with a year count.
			if (i < old_interest_year) {
				interestRate = p;
			} else if (i < old_interest_year1) {
				interestRate = p1;
			} else if (i < old_interest_year2) {
				interestRate = p2;
			} else {
				interestRate = p3;
			}
			monthBenjin = getNextBenJin(total_left, year_left, interestRate);
			
			// A prepayment lands on the pass whose 1-based number matches month_delta, so pass 24
			// pays 20000 of extra principal.
			for (int m = 0 ; m < delta.length ; m++) {
				if (i + 1 == month_delta[m]) {
					monthBenjin += delta[m];
				}
			}
			// Interest is charged on the balance at the start of the pass, which is why total_left
			// drops only after all the sums have used it.
			month_pay = monthBenjin + total_left * interestRate;
			
			year_total_pay += month_pay;
			
			total_pay += month_pay;
			total_interest += total_left * interestRate;
			total_benjin += monthBenjin;
			
			year_benjin += monthBenjin;
			year_interest += total_left * interestRate;
			
			total_left -= monthBenjin ;
			year_left -- ;
			

			// After pass 48 the balance is set to a fixed figure, and total moves by the same
			// amount so later percentages use the adjusted base.
			if (i == 47) {
				double adjust = total_left - 117973.47;
				total_left -= adjust;
				total -= adjust;
			}
			if (i == 49) {
				// From pass 51 on, the remaining balance is spread over 12 more installments.
				year_left = 12;
			}
			System.out.println("第" +
					intFormat.format((i+1)) + "月" +
					"月供:" + format.format(month_pay) + "\t\t" +
					"本金：" + format.format(monthBenjin) +
					"(" + percent.format(monthBenjin*100/total) + "%," + percent.format(total_benjin*100/total) + "%)" +
					"\t\t" +
					"利息" + format.format(month_pay - monthBenjin));
			if ((((i + 1) % 12) == 0) || (i + 1 >= total_year) || !(total_left > 0) ) {
				System.out.println("--------------------------------第" + year + "年" + "---------------------------------");
				System.out.println("年供:" + format.format(year_total_pay) + "\t\t" +
						"年金:" + format.format(year_benjin) + "(" + percent.format(year_benjin*100/total) + "%)" +
						"\t\t" +
						"年息:" + format.format(year_interest));
				System.out.println("总供:" + format.format(total_pay) + "\t\t" +
						"总金:" + format.format(total_benjin) + "(" + percent.format(total_benjin*100/total) + "%)" +
						"\t\t" +
						"总息:" + format.format(total_interest));
				System.out.println("欠金:" + format.format(total - total_benjin) + "(" + percent.format((total-total_benjin)*100/total) + "%)");
				System.out.println("----------------------------------------------------------------------");
				year_benjin = 0;
				year_interest = 0;
				year_total_pay = 0.0;
				year++;
			}
		}
		System.out.println("共还本金额：" + format.format(total_benjin) + 
				"\t\t" +
				"共还利息额：" + format.format(total_interest));
	}
}
