/*
 * Prints a 12-installment equal-payment schedule for a balance of 63257.43 at the single rate p3,
 * with a line per month and a summary after each 12 passes or when the balance runs out. Each pass
 * of main gets the principal part from getNextBenJin with the current balance and remaining term,
 * charges interest on the balance before repayment, then lowers the balance and term.
 */
package com.tallevia.pub.test;

import java.text.NumberFormat;

public class Test1 {
	/**
	 * Returns the principal part as total over the sum of (1+p)^i for i from 0 to total_year-1. On
	 * the first pass, 12 terms at p3 give a sum of about 12.21, so the principal is about 5178.70,
	 * and interest on 63257.43 adds about 204.01.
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
		double[] delta = {50000.0};//每次还款
		int[] month_delta = new int[1];
		
		double total = 63257.43;
		int total_year = 12;
		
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
			// The rate is p3 on every pass, so with the shrinking term each installment comes out
			// equal.
			interestRate = p3;
			monthBenjin = getNextBenJin(total_left, year_left, interestRate);
			
			for (int m = 0 ; m < delta.length ; m++) {
				if (i + 1 == month_delta[m]) {
					monthBenjin += delta[m];
				}
			}
			// Interest is taken on the balance before this pass's principal is subtracted below.
			month_pay = monthBenjin + total_left * interestRate;
			
			year_total_pay += month_pay;
			
			total_pay += month_pay;
			total_interest += total_left * interestRate;
			total_benjin += monthBenjin;
			
			year_benjin += monthBenjin;
			year_interest += total_left * interestRate;
			
			total_left -= monthBenjin ;
			year_left -- ;
			
			// The percent figures divide by the original total: first this pass's principal share,
			// then the cumulative share.
			System.out.println("第" +
					intFormat.format((i+1)) + "月" +
					"月供:" + format.format(month_pay) + "\t\t" +
					"本金：" + format.format(monthBenjin) +
					"(" + percent.format(monthBenjin*100/total) + "%," + percent.format(total_benjin*100/total) + "%)" +
					"\t\t" +
					"利息" + format.format(month_pay - monthBenjin));
			// With total_year at 12 the first two conditions coincide on pass 12; the third prints
			// early if the balance drops to zero or below.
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
				// Outstanding principal is total minus the principal repaid so far, shown with its
				// share of total.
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
